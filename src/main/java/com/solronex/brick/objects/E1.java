package com.solronex.brick.objects;

import com.badlogic.gdx.math.Vector2;
import com.solronex.brick.GameWorld;

/**
 * @program: Brick
 * @description: Representation of a square (O) element
 */
public class E1 extends Element{

    /**
     * All four configs are the same 2x2 square, so rotation never changes the shape or its bounds.
     */
    private final byte[][] config_1 = {{1,1},{1,1}};
    private final byte[][] config_2 = {{1,1},{1,1}};
    private final byte[][] config_3 = {{1,1},{1,1}};
    private final byte[][] config_4 = {{1,1},{1,1}};

    /**
     * Both columns are filled down to the bottom row in every config.
     */
    private final int[] heights_1 = new int[2];
    private final int[] heights_2 = new int[2];
    private final int[] heights_3 =new int[2];
    private final int[] heights_4 = new int[2];
    public E1(int id, Vector2 pos, GameWorld world){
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
        switch(config){
            case 0: return config_1;
            case 1: return config_2;
            case 2: return config_3;
            default: return config_4;
        }
    }
}
