/*
 * Sorts a list in place by the value that a named public no-argument method returns, found by
 * reflection on each element. String values compare lexically, Date values by time and Integer
 * values numerically; any other value compares by its toString text. When desc is true the order
 * is reversed.
 */
package com.torvetra.settings.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ListSorter<E> {
    /**
     * Collections.sort is stable, so elements whose values compare equal keep their relative
     * order.
     */
    public void sortByMethod(List<E> list, final String methodName, final boolean desc) {
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                int ret = 0;
                try {
                    System.out.println("------------sortByMethod compare 1--------");
                    // The method is looked up on each element's runtime class for every
                    // comparison, so the list may mix classes as long as each class has a public
                    // method with this name.
                    Method m1 = o1.getClass().getMethod(methodName);
                    Method m2 = o2.getClass().getMethod(methodName);
                    Object returnValue1 = m1.invoke(o1);
                    Object returnValue2 = m2.invoke(o2);
                    // The first value's type chooses the branch, and the Date and Integer branches
                    // cast the second value to that same type.
                    if (returnValue1 instanceof String) {
                        System.out.println("------------sortByMethod compare String--------");
                        ret = returnValue1.toString().compareTo(returnValue2.toString());
                    } else if (returnValue1 instanceof Date) {
                        System.out.println("------------sortByMethod compare Date--------");
                        // The sign of the time difference becomes the result; for example, 5000 ms
                        // against 2000 ms gives 3000, so the result is 1.
                        long d = ((Date) returnValue1).getTime() - ((Date) returnValue2).getTime();
                        if (d > 0) {
                            ret = 1;
                        } else if (d < 0) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } else if (returnValue1 instanceof Integer) {
                        System.out.println("------------sortByMethod compare Integer--------");
                        ret = Integer.compare((Integer) returnValue1, (Integer) returnValue2);
                    } else {
                        System.out.println("------------sortByMethod compare else--------");
                        ret = returnValue1.toString().compareTo(returnValue2.toString());//未知类型，变为字符串后按字典顺序比较
                        System.err.println("MySortList.sortByMethod方法接受到不可识别的对象类型，转换为字符串后比较返回...");
                    }
                    // Negating after the type branches reverses every case alike.
                    if (desc)
                	{
                		ret = -ret;
                	}
                } catch (NoSuchMethodException ex) {
                    System.out.println("------------sortByMethod compare NoSuchMethodException--------");
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    System.out.println("------------sortByMethod compare IllegalAccessException--------");
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    System.out.println("------------sortByMethod compare InvocationTargetException--------");
                    ex.printStackTrace();
                }

                return ret;
            }
        });
    }
}
