/*
 * Mutable holder for a type, a flag and a position.
 */
package com.dravovel.zjyt.player;

public class PlayerModel {
    public int type;
    public boolean is_can;
    public int position;
}
