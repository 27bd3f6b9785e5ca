/*
 * Declares no members and only implements PTNotProguard.
 */
package com.cyroza.utils;

import com.welrano.utils.PTNotProguard;

public class CyroZaString implements PTNotProguard{
}
