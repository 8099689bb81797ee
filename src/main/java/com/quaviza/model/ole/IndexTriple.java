package com.quaviza.model.ole;

/**
 * 三元索引。
 *
 */
public final class IndexTriple
{
    final int firstValue;

    final int thirdValue;

    final int secondValue;

    /**
     * 创建一个新的结构索引。
     *
     * @param i1
     *             第一个值
     * @param i2
     *             第三个值
     * @param i3
     *             第二个值
     */
    public IndexTriple(int i1, int i2, int i3)
    {
        // Argument order is first, third, second, so i2 lands in thirdValue and i3 in secondValue.
        firstValue = i1;
        thirdValue = i2;
        secondValue = i3;
    }
}
