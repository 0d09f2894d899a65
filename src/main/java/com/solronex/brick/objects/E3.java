/*
 * The Z piece as four rotation layouts, rows listed top to bottom, each paired with per-column
 * gaps under its lowest cells; getData and getColHeights pick both by the current config.
 */
package com.solronex.brick.objects;

import com.badlogic.gdx.math.Vector2;
import com.solronex.brick.GameWorld;

/**
 * @program: Brick
 * @description: Representation of a Z element
 */
public class E3 extends Element{

    /**
     * Configs 0 and 2 are the same flat Z, and 1 and 3 the same upright one, so rotating
     * alternates between two layouts.
     */
    private final byte[][] config_1 = {{1,1,0},{0,1,1}};
    private final byte[][] config_2 = {{0,1},{1,1},{1,0}};
    private final byte[][] config_3 = {{1,1,0},{0,1,1}};
    private final byte[][] config_4 = {{0,1},{1,1},{1,0}};

    /**
     * Empty cells under each column's lowest filled cell: config_1's bottom row {0,1,1} gives
     * {1,0,0}.
     */
    private final int[] heights_1 = new int[3];
    private final int[] heights_2 = new int[2];
    private final int[] heights_3 =new int[3];
    private final int[] heights_4 = new int[2];
    public E3(int id, Vector2 pos, GameWorld world){
        super(id,pos, world);
        heights_1[0] = 1;
        // config_2 {{0,1},{1,1},{1,0}}: column 1's lowest filled cell is the middle row, one above
        // the bottom, giving {0,1}.
        heights_2[1] = 1;
        heights_3[0] = 1;
        heights_4[1] = 1;
    }

    @Override
    public int[] getColHeights(){
        // Configs 0 to 2 map one to one; any other value gives the fourth layout.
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
        // The parameter shadows the field, so this answers for any config without reading or
        // changing the current one.
        switch(config){
            case 0: return config_1;
            case 1: return config_2;
            case 2: return config_3;
            default: return config_4;
        }
    }
}
