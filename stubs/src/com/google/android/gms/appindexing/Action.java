/*
 * Stand-in for com.google.android.gms.appindexing.Action (Google Play services), not the real
 * library: what the user does with a Thing (its schema.org type) and how far it got.
 */
package com.google.android.gms.appindexing;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    public static final class Builder {

        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        /**
         * build accepts a missing object here, unlike Play services, which throws when setObject
         * was not called before build.
         */
        public Action build() {
            return new Action(type, object, actionStatus);
        }
    }

    private final String type;
    private final Thing object;
    private final String actionStatus;

    private Action(String type, Thing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    public String getType() {
        return type;
    }

    public Thing getObject() {
        return object;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Action)) {
            return false;
        }
        Action other = (Action) o;
        return eq(type, other.type) && eq(object, other.object) && eq(actionStatus, other.actionStatus);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (type == null ? 0 : type.hashCode()) + (object == null ? 0 : object.hashCode()))
                + (actionStatus == null ? 0 : actionStatus.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
