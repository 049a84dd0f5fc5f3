/*
 * An immutable pair of name and dialling code. Because it is Serializable, it can be put into a
 * Bundle or an Intent extra as it is.
 */
package com.zenvono.pay.entity;

import java.io.Serializable;

/**
 * A phone area: its name and dialling code (shown as "+code").
 */
public class AreaCode implements Serializable {
    private final String name;
    private final String code;

    public AreaCode(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
