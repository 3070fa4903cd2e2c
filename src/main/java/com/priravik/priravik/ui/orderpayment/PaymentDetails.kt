package com.priravik.priravik.ui.orderpayment

/**
 * The payment details PaymentPanel is given through PaymentSetters. The app never calls anything
 * on them, so the contract declares no members.
 */
interface PaymentDetails
