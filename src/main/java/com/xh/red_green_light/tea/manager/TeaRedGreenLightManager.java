package com.xh.red_green_light.tea.manager;

/**
 * Stand-in for the red-green light (students signal whether they follow) module of the synced
 * scenes, which is not part of this app: it only knows whether it is on. Its instance is reached
 * as Companion.getInstance(), as from Kotlin.
 */
public class TeaRedGreenLightManager {
    public static final Companion Companion = new Companion();
    private static final TeaRedGreenLightManager INSTANCE = new TeaRedGreenLightManager();

    private boolean isOn;

    public static final class Companion {
        private Companion() {
        }

        public TeaRedGreenLightManager getInstance() {
            return INSTANCE;
        }
    }

    private TeaRedGreenLightManager() {
    }

    public boolean isOn() {
        return isOn;
    }

    public void init() {
        isOn = true;
    }

    public void clear() {
        isOn = false;
    }
}
