package com.calvitia.sdk.model;

// What a virtual package may do in the container.
public class PackageConfiguration {
    public final boolean allowCreateShortcut;
    public final boolean allowCreateDynamicShortcut;

    /**
     * Copies the builder's values, so later setter calls on the same Builder do not change
     * configurations already built.
     */
    private PackageConfiguration(Builder builder) {
        allowCreateShortcut = builder.allowCreateShortcut;
        allowCreateDynamicShortcut = builder.allowCreateDynamicShortcut;
    }

    public static class Builder {
        /**
         * Both flags default to true, so a configuration built without calling the setters allows
         * both kinds of shortcut.
         */
        private boolean allowCreateShortcut = true;
        private boolean allowCreateDynamicShortcut = true;

        public Builder setAllowCreateShortcut(boolean allow) {
            allowCreateShortcut = allow;
            return this;
        }

        public Builder setAllowCreateDynamicShortcut(boolean allow) {
            allowCreateDynamicShortcut = allow;
            return this;
        }

        public PackageConfiguration build() {
            return new PackageConfiguration(this);
        }
    }
}
