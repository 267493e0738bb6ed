// Stand-in for the device platform's font names (com.xuehai.provider.core.font.FontType).
package com.xuehai.provider.core.font;

public enum FontType {
    DIN_REGULAR,
    DIN_BOLD
}
