package x2;

import l2.Owner;

import http.Config;

/**
 * Same constructor and state as ConfigWrapper, under a distinct type.
 */
public class DefaultConfigWrapper extends ConfigWrapper {
    public DefaultConfigWrapper(Owner owner, Config config) {
        super(owner, config);
    }
}
