package com.solronex.brick.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.solronex.brick.GameWorld;

/**
 * A falling piece on a board of 10 columns (indices 0-9), with rows counted from 0 at the bottom.
 * The id is type*4 + config; the constructor and next() keep the two in step.
 */
public abstract class Element {
    protected int id;//id of this particular instance
    protected int type;//the type of the tetromino: the id divided by the number of configurations.
    protected int config;//which configuration this element is in.
    protected Vector2 pos;//position of piece
    protected Vector2 shadow;//position of shadow.
    protected int state; //the state of the object, moving, fell on the hall.
    protected float elapsed;//keeps track of elapsed time.
    private float scale;
    public static final int CELL_WIDTH = 30;//width of each cell in pixels.
    public static final int CELL_HEIGHT = 30;//height of each cell in pixels
    //different possible state of the tetrominoes.
    public static final int MOVING = 0, HALL = 1, FAST_MOVING = 3;
    /**
     * Fall speed in pixels per second, indexed by level-1, so only levels 1 to 15 are valid. Level
     * 1 drops one cell every 30/45 ≈ 0.67 s.
     */
    private final float[] velocities = {45,60,75,90,105,120,135,150,165,195,225,255,285,315,345};
    private boolean isFloor;
    protected GameWorld world;

    public Element(int id,Vector2 pos, GameWorld world){
        isFloor = false;
        scale = 1f;
        this.world = world;
        this.id = id;
        this.type = id/4;
        this.config = id%4;
        // Copied, so later changes to the caller's vector do not move the piece.
        this.pos = new Vector2(pos);
        elapsed = 0;
        shadow = new Vector2();
    }
    public abstract int[] getColHeights();
    public abstract byte[][] getData() ;
    public abstract byte[][] getData(int config);

    //updates the position of tetromino in the brick layer.
    public void update(float dt){
        // Landed pieces are frozen, and their shadow is not recomputed either.
        if(state==HALL){
            return;
        }
        // The shadow must be current before the landing test below compares pos.y with it.
        updateShadow();
        switch(state){
            case MOVING:
                elapsed+=dt;
                // Leftover time is kept rather than reset, so the average drop rate matches the
                // velocity. At most one cell is dropped per update.
                if(elapsed>=CELL_HEIGHT/velocities[world.getLevel()-1]){
                    elapsed-=CELL_HEIGHT/ velocities[world.getLevel()-1];
                    pos.y-=CELL_HEIGHT;
                }
                break;
            case FAST_MOVING:
                // 3000 px/s is about 100 cells per second at 30 px per cell.
                pos.y-=dt*3000;
                break;
        }

        if(pos.y<shadow.y) {
            // None of the listed velocities is 30, so a piece locks only on an update that ends
            // below its shadow after isFloor was already set. The first such update just sets
            // isFloor.
            if ((velocities[world.getLevel() - 1] != 30 && isFloor) || velocities[world.getLevel() - 1] == 30) {
                world.playCollision();
                state = HALL;
            }else if(velocities[world.getLevel()-1]!=30){
                isFloor = true;
            }
        }
        // Clamp, so the piece never ends an update below its shadow.
        pos.y = Math.max(pos.y,shadow.y);
    }

    /**
     * draws the element the board.
     * @param batch drawing context.
     */
    public void draw(SpriteBatch batch){
        byte[][] data = getData();
        Texture texture;
        float y,x;
        //since data of a tetramino is flip over (going from up to bottom, but in the board going from bottom to top
        // id starts at lower index so it should be flipped in a row wise manner.
        //ex: first row of data corresponds to last row of board data when drawn.
        for(int i=data.length-1;i>-1;i--){
            for(int j=0;j<data[i].length;j++) {
                if(data[i][j]>0){//visually display.
                    texture = getDisplayTexture();
                    // Row i sits (data.length-i-1) cells above pos.y. In a 3-row shape, row 2 is
                    // at pos.y and row 0 is two cells up.
                    y = pos.y+ (data.length - i-1) * CELL_HEIGHT*scale;
                    x = pos.x + j* CELL_WIDTH*scale;
                    batch.draw(texture,x ,y,CELL_WIDTH*scale,CELL_HEIGHT*scale);
                }
            }
        }

    }
    /**
     * Draws a white 4*scale outline per filled cell, then a 1*scale black line on every cell edge.
     * Corner squares are added only toward filled neighbours.
     */
    public void drawBorder(ShapeRenderer renderer){
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        byte[][] data = getData();
        float y,x,delta;
        renderer.setColor(1,1,1,1);
        for(int i=data.length-1;i>-1;i--) {
            for (int j = 0; j < data[i].length; j++) {
                if (data[i][j] > 0) {
                    y = pos.y+ (data.length - i-1) * CELL_HEIGHT*scale;
                    x = pos.x+ j * CELL_WIDTH*scale;
                    delta = 4*scale;
                    //top
                    renderer.rect(x,y+CELL_HEIGHT*scale-delta,CELL_WIDTH*scale,delta);
                    if(!isBorder(i,j-1)){
                        renderer.rect(x-delta,y+CELL_HEIGHT*scale-delta,delta,delta);
                    }
                    if(!isBorder(i,j+1)){
                        renderer.rect(x+CELL_WIDTH*scale,y+CELL_HEIGHT*scale-delta,delta,delta);
                    }
                    //bottom
                    renderer.rect(x,y,CELL_WIDTH*scale,delta);
                    if(!isBorder(i,j-1)){
                        renderer.rect(x-delta,y,delta,delta);
                    }
                    if(!isBorder(i,j+1)){
                        renderer.rect(x+CELL_WIDTH*scale,y,delta,delta);
                    }
                    //lef
                    renderer.rect(x,y,delta,CELL_HEIGHT*scale);
                    if(!isBorder(i-1,j)){
                        renderer.rect(x,y+CELL_HEIGHT*scale,delta,delta);
                    }
                    if(!isBorder(i+1,j)){
                        renderer.rect(x,y-delta,delta,delta);
                    }

                    //right
                    renderer.rect(x+CELL_WIDTH*scale-delta,y,delta,CELL_HEIGHT*scale);
                    if(!isBorder(i-1,j)){
                        renderer.rect(x+CELL_WIDTH*scale-delta,y+CELL_HEIGHT*scale,delta,delta);
                    }
                    if(!isBorder(i+1,j)){
                        renderer.rect(x+CELL_WIDTH*scale-delta,y-delta,delta,delta);
                    }

                }
            }
        }
        renderer.setColor(0,0,0,1);
        for(int i=data.length-1;i>-1;i--) {
            for (int j = 0; j < data[i].length; j++) {
                if (data[i][j] > 0) {
                    y = pos.y+ (data.length - i-1) * CELL_HEIGHT*scale;
                    x = pos.x+ j * CELL_WIDTH*scale;
                    //top
                    renderer.rect(x,y+CELL_HEIGHT*scale-scale,CELL_WIDTH*scale,scale);
                    //bottom
                    renderer.rect(x,y,CELL_WIDTH*scale,scale);
                    //lef
                    renderer.rect(x,y,scale,CELL_HEIGHT*scale);
                    //right
                    renderer.rect(x+CELL_WIDTH*scale-scale,y,scale,CELL_HEIGHT*scale);

                }
            }
        }

        renderer.end();
    }
    /**
     * True when (i,j) is outside the data or empty. Width comes from data[0].length, so every row
     * must have the same length.
     */
    private boolean isBorder(int i, int j){
        byte[][]data = getData();
        if(i<0 || i > data.length-1 || j < 0 || j > data[0].length-1){
            return true;
        }
        return data[i][j] == 0;

    }
    /**
     * draws shadow of piece.
     * @param renderer drawing context.
     */
    public void drawShadow(ShapeRenderer renderer){
        // Drawn at board size: scale is ignored here, unlike in draw().
        byte[][] data = getData();
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(1,1,1,0.5f);
        float y,x;
        for(int i=data.length-1;i>-1;i--){
            for(int j=0;j<data[i].length;j++) {
                if(data[i][j]>0){//visually display.
                    y = shadow.y + (data.length - i-1) * CELL_HEIGHT;
                    x = shadow.x + j* CELL_WIDTH;
                    renderer.rect(x ,y,CELL_WIDTH,CELL_HEIGHT);
                }
            }
        }
        renderer.end();
    }

    /**
     * Updates the shadow position.
     */
    public void updateShadow(){
        int[][] boards = world.getBoard();
        Rectangle bounds = world.getBoardBounds();
        int[] heights = world.getHeights();
        int[] col_heights = getColHeights();
        byte[][] data = getData();

        //first column index in the board is the same as first column index for the piece.
        int firstCol = (int)((pos.x-bounds.x)/CELL_WIDTH);
        int lastCol = data[0].length +firstCol-1;//the last column in board that are affected by this piece.

        int maxOut = 25;
        int min =maxOut;
        int max = -1;
        for(int i=firstCol;i<lastCol+1;i++){
            min = Math.min(heights[i],min);
            max = Math.max(max,heights[i]);
        }
        // The search starts no higher than the piece's current bottom row, so the shadow never
        // sits above the piece.
        max = Math.min(max,getMinRow());//in case at least one pixel is below the top part of the board since we can go up there.setting delta shadow to zero and reducing by one to get first none empty place
        min = Math.min(min,getMinRow());
        // The floor, row 0, is the fallback when no overlap is found.
        min = 0;//updated must better algorithm below

        //-1 up here, 0 down
        int delta = max;
        boolean found = true;
        // Tries bottom rows from max downward. The first row where a filled shape cell meets a
        // filled board cell stops the search, and the shadow goes one row above it. Board rows i
        // to i+height-1 must exist.
        for(int i=max;i>-1;i--) {
            found = true;
            for(int k=i;k<getData().length+i;k++){
                for(int j=firstCol;j<lastCol+1;j++){
                    if(boards[k][j]>0 && getData()[getData().length-(k-i)-1][j-firstCol]>0){
                        found = false;
                        // Pushing k and j to their limits ends both inner loops at once.
                        k = getData().length+i-1;
                        j = lastCol+1;

                    }
                }
            }
            if(!found){
                delta = i+1;
                break;
            }
        }
        if(found)
            delta = min;

        shadow.set(pos.x,bounds.y+delta*CELL_HEIGHT);
    }

    /**
     * The same search as updateShadow, and it also moves the shadow.
     */
    public void test() {
        int[][] boards = world.getBoard();
        Rectangle bounds = world.getBoardBounds();
        int[] heights = world.getHeights();
        int[] col_heights = getColHeights();
        byte[][] data = getData();

        //first column index in the board is the same as first column index for the piece. takeS care of offset.
        int firstCol = (int) ((pos.x - bounds.x) / CELL_WIDTH);
        int lastCol = data[0].length + firstCol - 1;//the last column in hall that is affected by this piece.

        int maxOut = 25;
        int min = maxOut;
        int max = -1;
        for (int i = firstCol; i < lastCol + 1; i++) {
            min = Math.min(heights[i], min);
            max = Math.max(max, heights[i]);
        }
        max = Math.min(max, getMinRow());//in case at least one pixel is below the top part of the board
                                         // since we can go up there.setting delta shadow to zero and
                                         // reducing by one to get first none empty place
        min = Math.min(min, getMinRow());
        min = 0;//updated must better algorithm below

        //-1 up here, 0 down
        int delta = max;
        boolean found = true;
        for (int i = max; i > -1; i--) {
            found = true;
            for (int k = i; k < getData().length + i; k++) {//go through the rows.
                for (int j = firstCol; j < lastCol + 1; j++) {
                    if (boards[k][j] > 0 && getData()[getData().length - (k - i) - 1][j - firstCol] > 0) {
                        found = false;
                        k = getData().length + i - 1;
                        j = lastCol + 1;

                    }
                }
            }
            if (!found) {
                delta = i + 1;
                break;
            }
        }
        if (found)
            delta = min;

        shadow.set(pos.x, bounds.y + delta * CELL_HEIGHT);
    }
    public void left(){

        int firstCol = getMinCol();
        int lastCol = getMaxCol();
        int firstRow = getMinRow();
        int lastRow = getMaxRow();
        // Already at column 0.
        if(firstCol-1<0){
            return;
        }
        Rectangle bounds = world.getBoardBounds();
        int[][] board = world.getBoard();
        firstCol = firstCol -1;
        lastCol = lastCol - 1;//subtract one since moving left.
        // Shape row data.length-1 lies on board row firstRow. The move is dropped on the first
        // overlap with a filled board cell.
        for(int i=firstRow;i<lastRow+1;i++){
            for(int k=firstCol;k<lastCol+1;k++){
                if(board[i][k]>0 && getData()[getData().length-(i-firstRow)-1][k-firstCol]>0){
                    return;
                }
            }
        }
        pos.x = pos.x - CELL_WIDTH;
    }
    public void right(){
        int firstCol = getMinCol();
        int lastCol = getMaxCol();
        int firstRow = getMinRow();
        int lastRow = getMaxRow();
        // The board's last column is 9.
        if(lastCol+1>9){
            return;
        }
        int[][] board = world.getBoard();
        firstCol = firstCol + 1;
        lastCol = lastCol + 1;//add one since moving right.
        for(int i=firstRow;i<lastRow+1;i++){
            for(int k=firstCol;k<lastCol+1;k++){
                if(board[i][k]>0 && getData()[getData().length-(i-firstRow)-1][k-firstCol]>0){
                    return;
                }
            }
        }
        pos.x = pos.x + CELL_WIDTH;
    }
    public void down(){
        int firstCol = getMinCol();
        int lastCol = getMaxCol();
        int firstRow = getMinRow();
        int lastRow = getMaxRow();
        // Already on row 0.
        if(firstRow-1<0){
            return;
        }
        int[][] board = world.getBoard();
        firstRow = firstRow -1;
        lastRow = lastRow - 1;//subtract one since moving down.
        for(int i=firstRow;i<lastRow+1;i++){
            for(int k=firstCol;k<lastCol+1;k++){
                if(board[i][k]>0 && getData()[getData().length-(i-firstRow)-1][k-firstCol]>0){
                    return;
                }
            }
        }
        pos.y = pos.y - CELL_HEIGHT;
    }

    /**
     * updates pos for rotation.
     */
    public void next(){
        int config = (this.config+1)%4;
        byte[][] data = getData(config);
        Rectangle bounds = world.getBoardBounds();
        float x = pos.x;
        float y = pos.y;
        int firstRow = (int)((y-bounds.y)/CELL_HEIGHT);
        int firstCol = (int)((x-bounds.x)/CELL_WIDTH);
        firstRow = Math.max(firstRow,0);
        // Clamped so the rotated shape fits in columns 0-9: a 3-wide shape at column 8 moves to 7.
        // The row is clamped to 0 only for the overlap test; pos.y is kept.
        firstCol = Math.max(Math.min(firstCol,9-data[0].length+1),0);
        int lastRow = data.length +firstRow-1;//the first and last row in the board affected by this piece
        int lastCol = data[0].length +firstCol-1;//the first and last column affected by this piece.
        int[][] board = world.getBoard();
        for(int i=firstRow;i<lastRow+1;i++){
            for(int k=firstCol;k<lastCol+1;k++){
                // Any overlap cancels the rotation, leaving config and pos untouched.
                if(board[i][k]>0 && data[data.length-(i-firstRow)-1][k-firstCol]>0){
                    return;
                }
            }
        }
        // Snaps x to the clamped column.
        x = bounds.x+ firstCol*CELL_WIDTH;

        pos.set(x,y);
        this.config = (this.config+1)%4;
        // Keeps id/4 == type and id%4 == config, matching the constructor.
        this.id = type*4 +this.config;
    }

    /**
     * set the cell position of this tetrominoes.
     * @param pos new position.
     */
    public void setPosition(Vector2 pos){
        this.pos.set(pos.x,pos.y);
    }
    public void setPosition(float x, float y){
        pos.set(x,y);
    }

    /**
     * gets the texture for the display.
     * @return texture of this element's type.
     */
    public Texture getDisplayTexture(){
        return world.getDisplayCell(type);
    }

    /**
     * @return Id of this Element instance.
     */
    public int getID(){
        return id;
    }

    /**
     *
     * @return type the element belongs to.
     */
    public int getType(){
        return type;
    }

    /**
     *
     * @return the element current configuration. [0-3].
     */
    public int getConfig(){
        return config;
    }

    /**
     * Sets the current state of the object.
     * @param state the stat to be set.
     */
    public void setState(int state){
        this.state = state;
    }

    /**
     * @return current state of the object.
     */
    public int getState(){
        return state;
    }

    /**
     * @return the row index of the top most row of board that the bounding box of this tetromino is occupying.
     */
    public int getMaxRow(){
        int len = getData().length;
        // For example, bottom row 5 and 3 rows tall gives 7.
        return getMinRow()-1+len;
    }

    /**
     * @return the row index of the bottom most row of the board that bounding box of this tetromino is occupying.
     */
    public int getMinRow(){
        Rectangle bounds = world.getBoardBounds();
        // Truncates toward zero: pos.y 45 above bounds.y gives row 1, and anything less than one
        // cell below bounds.y gives row 0.
        return (int)((pos.y-bounds.y)/CELL_HEIGHT);
    }

    /**
     * @return the column index of the right most column of board that the bounding box of this tetromino is occupying.
     */
    public int getMaxCol(){
        int len = getData()[0].length;
        return getMinCol()-1+len;
    }

    /**
     * @return the column index of the left most column of board that the bounding box of this tetromino is occupying.
     */
    public int getMinCol(){
        Rectangle bounds = world.getBoardBounds();
        return (int)((pos.x-bounds.x)/CELL_WIDTH);
    }

    /**
     * @return current width of this tetromino instance at its current state.
     */
    public float getWidth(){
        int len = getData()[0].length;
        // Includes scale, unlike getMinCol and getMaxCol, which use unscaled cells.
        return len*CELL_WIDTH*scale;
    }

    /**
     * @return the current height of this tetromino instance at its current state.
     */
    public float getHeight(){
        int len = getData().length;
        return len*CELL_HEIGHT*scale;
    }

    public float getX(){
        return pos.x;
    }
    public float getY(){
        return pos.y;
    }

    /**
     * sets the scale of the current tetromino instance.
     * @param scale the scale of the tetromino.
     */
    public void setScale(float scale){
        this.scale = scale;
    }

    /**
     * @return the current scale of the tetromino instance.
     */
    public float getScale(){
        return scale;
    }
}
