/*
 * A plain mutable gift record filled by GiftBag.parse; its toString leaves out content.
 */
package com.zenvono.pay.entity;

/**
 * One gift of the gift bag; code is the gift code once it has been received.
 */
public class GiftItem {
    public int id;
    public String name;
    public String content;
    public boolean received;
    /**
     * GiftBag.parse never sets this field, so it is null until it is assigned.
     */
    public String code;

    @Override
    public String toString() {
        return "GiftItem{id=" + id + ", name=" + name + ", received=" + received + ", code=" + code + "}";
    }
}
