package com.xh.red_green_light.tea.manager;

/**
 * Stand-in for the red-green light (students signal whether they follow) of the synced scenes,
 * which is not part of this app: there are no signals to show, so starting and clearing it does
 * nothing. Its instance is reached as Companion.getInstance(), as from Kotlin.
 */
public class TeaRedGreenLightManager {
    public static final Companion Companion = new Companion();
    private static final TeaRedGreenLightManager INSTANCE = new TeaRedGreenLightManager();

    public static final class Companion {
        private Companion() {
        }

        public TeaRedGreenLightManager getInstance() {
            return INSTANCE;
        }
    }

    private TeaRedGreenLightManager() {
    }

    public void init() {
    }

    public void clear() {
    }
}
