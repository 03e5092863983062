package numbers;

import java.io.Serializable;

/**
 * Phone numbers made of prefix followed by digits random digits.
 */
public final class PhoneFormat implements Serializable {
    public final int digits;
    public final String prefix;

    public PhoneFormat(int digits, String prefix) {
        this.digits = digits;
        this.prefix = prefix;
    }
}
