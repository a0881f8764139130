package com.mg.usercentersdk.util.android;

/**
 * Single-method test, usable as a lambda.
 */
@FunctionalInterface
public interface IPredicate<T> {
    /**
     * 判断参数<tt>o</tt>是否满足约束。
     *
     * @param o 要比较的参数。
     * @return 断言的结果。
     */
    boolean test(T o);
}
