package com.priravik.priravik.utils;

import com.priravik.priravik.model.OptionItem;

/**
 * Maps OptionItem.ValueType ordinals to switch case numbers: INTEGER is 1, FLOAT is 2, any other
 * type 0.
 */
public final class FieldTypeSwitchMap {

    public static final int[] $SwitchMap$com$priravik$priravik$model$OptionItem$ValueType = new int[OptionItem.ValueType.values().length];

    static {
        $SwitchMap$com$priravik$priravik$model$OptionItem$ValueType[OptionItem.ValueType.INTEGER.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$model$OptionItem$ValueType[OptionItem.ValueType.FLOAT.ordinal()] = 2;
    }

}
