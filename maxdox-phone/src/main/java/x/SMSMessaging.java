package x;

import a.b;

public class SMSMessaging extends b {

    public SMSMessaging() {
        // Registers as b_4 on b.a_5(). Sam writes the same field, so the last one constructed is
        // kept.
        b.a_5().b_4 = this;
    }
}
