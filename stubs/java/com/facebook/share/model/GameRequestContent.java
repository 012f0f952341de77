// Stand-in for the Facebook SDK's GameRequestContent: a game request's message and recipients.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only the message and recipients are kept; the SDK's content also carries fields such as title,
 * data and filters.
 */
public final class GameRequestContent {
    private final String message;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        recipients = Collections.unmodifiableList(new ArrayList<>(builder.recipients));
    }

    public String getMessage() {
        return message;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static class Builder {
        private String message;
        private List<String> recipients = Collections.emptyList();

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients == null ? Collections.<String>emptyList() : recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
