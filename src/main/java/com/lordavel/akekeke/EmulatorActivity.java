/*
 * Adds nothing to the engine's activity; tests start it by this class name.
 */
package com.lordavel.akekeke;

public class EmulatorActivity extends com.android2emu.EmulatorActivity {
}
