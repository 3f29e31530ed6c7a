// Stand-in for com.gu:option 1.3 (not served here): the function that Option.foreach applies.
package com.gu.option;

public interface UnitFunction<T> {

    void apply(T value);
}
