/*
 * Three states passed to OrderView2.onChangeOrderState, with no enforced order.
 */
package com.priravik.priravik.feature.main.order

/**
 * Where an order being placed from the order screen stands.
 */
enum class OrderState {
    CREATING,
    CREATED,
    CANCELLED
}
