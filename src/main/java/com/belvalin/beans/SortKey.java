/*
 * Orders keys by their sortValue text with the "*" value placed last, while equality and hashing
 * use key, sortValue and rank but not label.
 */
package com.belvalin.beans;

public class SortKey implements Comparable {
    public String key = "";
    public String label = "";
    public String sortValue = "";
    public int rank;

    @Override
    public int compareTo(Object another) {
        // "*" sorts after any other key, and two "*" keys are equal. Otherwise keys compare
        // lexicographically by sortValue.
        String otherValue = ((SortKey) another).sortValue;
        if (sortValue.equals("*") != otherValue.equals("*")) {
            return sortValue.equals("*") ? 1 : -1;
        }
        // Example: "a" against "b" gives a negative result, and "a" against "*" gives -1 from the
        // branch above.
        return sortValue.compareTo(otherValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortKey sortKey = (SortKey) o;

        // compareTo looks only at sortValue, so two keys that are not equal here can still compare
        // as 0.
        if (rank != sortKey.rank) return false;
        if (key != null ? !key.equals(sortKey.key) : sortKey.key != null) return false;
        return !(sortValue != null ? !sortValue.equals(sortKey.sortValue) : sortKey.sortValue != null);

    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (sortValue != null ? sortValue.hashCode() : 0);
        result = 31 * result + rank;
        return result;
    }
}
