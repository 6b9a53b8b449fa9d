/*
 * Mutable, serializable holder for one message's type, number, text and check result; with only
 * the default constructor, type stays 0 and the other fields null until their setters run.
 */
package blocker.com.alterel.security.callblock.smsfirewall.model;

import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;

import java.io.Serializable;

/**
 * Serializable message model holding the type, number, content and check label.
 */
public final class SmsMessage implements Serializable {

    // -----------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------

    private int type;

    private String number;
    private String content;
    /**
     * Holds the check result for this message; it stays null until setLabel is called, so readers
     * of getLabel must handle a missing result.
     */
    private CheckResult label;

    // -- Getters / setters ---------------------------------------------

    public final int getType() { return type; }

    public final void setType(int type) { this.type = type; }

    public final String getNumber() { return number; }

    public final void setNumber(String number) { this.number = number; }

    public final String getContent() { return content; }

    public final void setContent(String content) { this.content = content; }

    public final CheckResult getLabel() { return label; }

    public final void setLabel(CheckResult label) { this.label = label; }
}
