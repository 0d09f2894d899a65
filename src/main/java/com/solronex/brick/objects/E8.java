package com.solronex.brick.objects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.solronex.brick.GameWorld;

/**
 * @program: Brick
 * @description: Representation of a single square element
 */
public class E8 extends Element{

    /**
     * All four configs are one cell, so rotation never changes the shape or its bounds.
     */
    private final byte[][] config_1 = {{1}};
    private final byte[][] config_2 = {{1}};
    private final byte[][] config_3 = {{1}};
    private final byte[][] config_4 = {{1}};

    private final int[] heights_1 = new int[1];
    private final int[] heights_2 = new int[1];
    private final int[] heights_3 =new int[1];
    private final int[] heights_4 = new int[1];
    public E8(int id, Vector2 pos, GameWorld world){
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

    /**
     * quick and improved way to update shadow position since there is only one cell.
     */
    @Override
    public void updateShadow(){
        //first column index in the board is the same as first column index for the piece.
        int firstCol = getMinCol();
        int[] heights = world.getHeights();
        int[][] boards = world.getBoard();
        Rectangle bounds = world.getBoardBounds();
        int row = -1;
        // Scans down from the piece's row (or the column's top, if lower) to the first filled
        // cell, so the cell never falls through a filled one into a hole below it.
        for(int i=Math.min(heights[firstCol],getMinRow());i>-1 && boards[i][firstCol]==0;i--){
            row = i;
        }
        // If every scanned cell is filled, the shadow keeps its previous position.
        if(row!=-1){
            // Row 3 puts the shadow at bounds.y + 90.
            shadow.set(pos.x,bounds.y+row*CELL_HEIGHT);
        }
    }
}
