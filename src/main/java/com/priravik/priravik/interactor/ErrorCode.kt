package com.priravik.priravik.interactor

/**
 * The error field is the numeric code; it skips 3, so lookups must go by value, not ordinal.
 */
enum class ErrorCode(val error: Int) {
    POINT_EMPTY(0),                 // Адрес подачи должен быть заполнен
    POINT_COMMENT_EMPTY(1),         // Комментарий адреса подачи должен быть заполнен
    TARIFF_NOT_SET(2),              // Тариф должен быть выбран
    OTHER_PHONE_INVALID(4),         // Номер получателя указан неверно
    ORDER_COMMENT_EMPTY(5),         // Введите комментарий к заказу
    SUGGEST_OPTION(6),              // Выберите опцию
    REQUIRED_OPTION(7),             // Выберите обязательную опцию
    INVALID_VALUE_OPTIONS(8),       // Неверное значение опций

    /**
     * OK and NEED_TO_PAY sit apart from the validation codes.
     */
    OK(100),
    NEED_TO_PAY(200)
}
