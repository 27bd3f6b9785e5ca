package com.cyroza.engine.controller;

/**
 * The engine's build constants.
 */
public class Constants {
	/** Engine debug build: BI data then carries "testing"=1. */
	public static final boolean DEBUG = false;
}
