package com.solronex.brick.objects;

import com.badlogic.gdx.math.Vector2;
import com.solronex.brick.GameWorld;

/**
 * @program: Brick
 * @description: Representation of a T element
 */
public class E2 extends Element{

    /**
     * Config 0 points up, and each rotation turns the T a quarter clockwise.
     */
    private final byte[][] config_1 = {{0,1,0},{1,1,1}};
    private final byte[][] config_2 = {{1,0},{1,1},{1,0}};
    private final byte[][] config_3 = {{1,1,1},{0,1,0}};
    private final byte[][] config_4 = {{0,1},{1,1},{0,1}};

    /**
     * Per column, the empty cells below that column's lowest filled cell: config_3 {{1,1,1},{0,1,0}} gives {1,0,1}.
     */
    private final int[] heights_1 = new int[3];
    private final int[] heights_2 = new int[2];
    private final int[] heights_3 =new int[3];
    private final int[] heights_4 = new int[2];
    public E2(int id, Vector2 pos, GameWorld world){
        super(id,pos, world);
        heights_2[1] = 1;
        heights_3[0] = 1;
        heights_3[2] = 1;
        heights_4[0] = 1;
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
