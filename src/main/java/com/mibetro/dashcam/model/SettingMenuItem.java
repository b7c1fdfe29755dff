package com.mibetro.dashcam.model;

/**
 * One row of a settings list: its menu entry, its shown name and which corners of its card are
 * rounded.
 */
public class SettingMenuItem {
    private final SettingMenu settingMenu;
    private final String menuName;
    private Direction direction;

    public enum Direction {
        TOP, CENTER, BOTTOM, ROUND
    }

    public SettingMenuItem(SettingMenu settingMenu, String menuName) {
        this.settingMenu = settingMenu;
        this.menuName = menuName;
    }

    public SettingMenu getSettingMenu() {
        return settingMenu;
    }

    public String getMenuName() {
        return menuName;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
