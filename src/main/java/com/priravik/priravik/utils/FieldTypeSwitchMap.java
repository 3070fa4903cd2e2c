package com.priravik.priravik.utils;

import com.priravik.priravik.model.OptionItem;

/**
 * Maps OptionItem.OptionType ordinals to switch case numbers: INTEGER is 1, FLOAT is 2, any other
 * type 0.
 */
public final class FieldTypeSwitchMap {

    public static final int[] $SwitchMap$com$priravik$priravik$model$OptionItem$ValueType = new int[OptionItem.OptionType.values().length];

    static {
        $SwitchMap$com$priravik$priravik$model$OptionItem$ValueType[OptionItem.OptionType.INTEGER.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$model$OptionItem$ValueType[OptionItem.OptionType.FLOAT.ordinal()] = 2;
    }

}
