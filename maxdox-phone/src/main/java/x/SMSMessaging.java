package x;

import com.galdador.j2me.media.Context;

public class SMSMessaging extends Context {

    public SMSMessaging() {
        // Registers as wmaimplementation on Context.getContext(). Sam writes the same field, so the last one constructed is
        // kept.
        Context.getContext().wmaimplementation = this;
    }
}
