/*
 * Describes a five-cell U-shaped piece in four distinct rotations as grids whose row 0 is drawn on
 * top. Element sets config from id%4, and getData and getColHeights pick the grid and array for
 * it. getData(int) serves Element.next, which checks the following rotation against the board
 * before switching.
 */
package com.solronex.brick.objects;

import com.badlogic.gdx.math.Vector2;
import com.solronex.brick.GameWorld;

/**
 * @program: Brick
 * @description: Representation of a U element
 */
public class E9 extends Element{

    private final byte[][] config_1 = {{1,0,1},{1,1,1}};
    private final byte[][] config_2 = {{1,1},{1,0},{1,1}};
    private final byte[][] config_3 = {{1,1,1},{1,0,1}};
    private final byte[][] config_4 = {{1,1},{0,1},{1,1}};

    private final int[] heights_1 = new int[3];
    private final int[] heights_2 = new int[2];
    private final int[] heights_3 =new int[3];
    private final int[] heights_4 = new int[2];
    public E9(int id, Vector2 pos, GameWorld world){
        super(id,pos, world);
    }

    @Override
    public int[] getColHeights(){
        switch(config){
            case 0: return heights_1;
            case 1: return heights_2;
            case 2: return heights_3;
            default: return heights_4;
        }
    }
    @Override
    public byte[][] getData(){
        switch(config){
            case 0: return config_1;
            case 1: return config_2;
            case 2: return config_3;
            default: return config_4;
        }
    }
    @Override
    public byte[][] getData(int config){
        // Any value other than 0, 1 or 2, negative ones included, falls to config_4, the last
        // rotation.
        switch(config){
            case 0: return config_1;
            case 1: return config_2;
            case 2: return config_3;
            default: return config_4;
        }
    }
}
