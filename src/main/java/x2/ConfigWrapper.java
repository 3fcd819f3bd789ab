package x2;

import l2.ConfigKeys;
import l2.Owner;

import http.Config;

import v2.XObjectWrapper;

/**
 * Wraps an http Config under the CONFIG_WRAPPER key for the given owner.
 */
public class ConfigWrapper extends XObjectWrapper {

    public final Config config;

    public ConfigWrapper(Owner owner, Config config) {
        super(owner, ConfigKeys.CONFIG_WRAPPER);
        this.config = config;
    }
}
