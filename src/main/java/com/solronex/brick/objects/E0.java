package com.solronex.brick.objects;

import com.badlogic.gdx.math.Vector2;
import com.solronex.brick.GameWorld;

/**
 * @program: Brick
 * @description: Representation of an I element
 */
public class E0 extends Element{

    /**
     * Configs 0 and 2 lie flat, 1 and 3 stand upright, so rotating alternates between two layouts.
     */
    private final byte[][] config_1 = {{1,1,1,1}};
    private final byte[][] config_2 = {{1},{1},{1},{1}};
    private final byte[][] config_3 = {{1,1,1,1}};
    private final byte[][] config_4 = {{1},{1},{1},{1}};

    /**
     * Each column's lowest filled cell is on the bottom row in every config, so all stay 0.
     */
    private final int[] heights_1 = new int[4];
    private final int[] heights_2 = new int[1];
    private final int[] heights_3 =new int[4];
    private final int[] heights_4 = new int[1];
    public E0(int id, Vector2 pos, GameWorld world){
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
