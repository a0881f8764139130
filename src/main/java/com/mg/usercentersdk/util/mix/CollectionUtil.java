package com.mg.usercentersdk.util.mix;

import java.util.ArrayList;

public class CollectionUtil {

    public interface Func<T, R> {
        R apply(T t);
    }

    /**
     * A new list of the items the filter accepts, in their order.
     */
    public static <T> ArrayList<T> subArrayList(ArrayList<T> list, Func<T, Boolean> filter) {
        ArrayList<T> result = new ArrayList<T>();
        for (T item : list) {
            if (Boolean.TRUE.equals(filter.apply(item))) {
                result.add(item);
            }
        }
        return result;
    }
}
