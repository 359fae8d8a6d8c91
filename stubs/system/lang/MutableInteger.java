// Stand-in for the maker's base library (system.lang), which can't be had: a mutable int holder (an out-parameter).
package system.lang;

public class MutableInteger {

    private int value;

    public MutableInteger() {
    }

    public MutableInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
