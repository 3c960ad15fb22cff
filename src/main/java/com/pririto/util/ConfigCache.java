package com.pririto.util;

/**
 * The type of ConfigStore's unused cache field; ConfigStore reads the config file each time.
 */
class ConfigCache {
}
