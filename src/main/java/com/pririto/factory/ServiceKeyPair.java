/*
 * Holds a key and value string together with the owning CreateService; equality compares only key
 * and value, treating two nulls as equal.
 */
package com.pririto.factory;

class ServiceKeyPair {

    final CreateService service;
    String key;
    String value;

    public ServiceKeyPair(CreateService service, String key, String value) {
        this.service = service;
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object rhs) {
        boolean equal = false;

        if (rhs == null) {
            equal = false;
        } else if (rhs == this) {
            equal = true;
        } else if (rhs instanceof ServiceKeyPair) {
            ServiceKeyPair obj = (ServiceKeyPair) rhs;

            // Null key on the other side: equal only if this key is null too, after which the
            // values are compared with null equal to null.
            if (obj.key == null) {
                if (this.key != null) {
                    equal = false;
                } else if (obj.value == null) {
                    equal = this.value == null;
                } else {
                    equal = obj.value.equals(this.value);
                }
            } else if (this.key == null) {
                equal = false;
            } else if (obj.key.equals(this.key)) {
                if (obj.value == null) {
                    equal = this.value == null;
                } else if (obj.value.equals(this.value)) {
                    equal = true;
                } else {
                    // Keys match but values differ; Object.equals is identity, which was already
                    // ruled out above, so this yields false.
                    equal = super.equals(rhs);
                }
            } else {
                equal = false;
            }
        } else {
            equal = false;
        }

        return equal;
    }
}
