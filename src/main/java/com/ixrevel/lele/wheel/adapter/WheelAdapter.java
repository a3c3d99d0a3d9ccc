/*
 * Supplies wheel items by index, with a count and reverse lookup.
 */
package com.ixrevel.lele.wheel.adapter;

public interface WheelAdapter<T>{
    int getItemsCount(); //获取列表长度
    T getItem(int index);   //获取列表数据
    int indexOf(T o);   //获取数据索引
}
