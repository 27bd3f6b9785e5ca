package com.welrano.utils;

/**
 * Marker interface: types that implement it are kept from ProGuard renaming, since they are looked
 * up or read by name.
 */
public interface PTNotProguard {
}
