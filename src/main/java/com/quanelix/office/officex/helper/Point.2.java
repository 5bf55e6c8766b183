package com.quanelix.office.officex.helper;

/**
 * Mutable 2D point stored as floats; double and int inputs are narrowed to float, so large ints or
 * precise doubles lose precision.
 */
public class Point 
{
    private float x, y;
    
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setX(double x) {
        this.x = (float) x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setY(double y) {
        this.y = (float) y;
    }

    public Point(){
        x = y = 0;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Shifts this point in place by p's coordinates; p itself is left unchanged.
     */
    public void move(Point p){
        x += p.getX();
        y += p.getY();
    }

    public Point copy(){
        return new Point(x, y);
    }

    /**
     * Returns a new point offset by (x, y); this point is left unchanged.
     */
    public Point addCopy(float x, float y){
        Point copy = copy();
        copy.x += x;
        copy.y += y;
        return copy;
    }

    /**
     * The double offsets are added with float compound assignment, so the sum is narrowed back to
     * float.
     */
    public Point addCopy(double x, double y){
        Point copy = copy();
        copy.x += x;
        copy.y += y;
        return copy;
    }

    public Point addCopy(Point p){
        Point copy = copy();
        copy.x += p.x;
        copy.y += p.y;
        return copy;
    }

    public Point subCopy(float x, float y){
        Point copy = copy();
        copy.x -= x;
        copy.y -= y;
        return copy;
    }

    public Point subCopy(double x, double y){
        Point copy = copy();
        copy.x -= x;
        copy.y -= y;
        return copy;
    }

    public Point subCopy(Point p){
        Point copy = copy();
        copy.x -= p.x;
        copy.y -= p.y;
        return copy;
    }

    /**
     * Same effect as move(Point): mutates this point rather than returning a copy.
     */
    public void addRel(Point p){
        x += p.x;
        y += p.y;
    }

    public void addRel(float x, float y){
        this.x += x;
        this.y += y;
    }

    public void addRel(double x, double y){
        this.x += x;
        this.y += y;
    }

    public void subRel(Point p){
        x -= p.x;
        y -= p.y;
    }

    public void subRel(float x, float y){
        this.x -= x;
        this.y -= y;
    }

    public void subRel(double x, double y){
        this.x -= x;
        this.y -= y;
    }

    public void ZERO(){
        x = 0;
        y = 0;
    }

    public void moveLeft(float units){
        setX(x - units);
    }

    public void moveRight(float units){
        setX(x + units);
    }

    /**
     * Y grows downward here, so moving up subtracts from y.
     */
    public void moveUp(float units){
        setY(y - units);
    }

    public void moveDown(float units){
        setY(y + units);
    }

    @Override
    public String toString(){
        return "("+x+","+y+")";
    }
    
    /**
     * Compares coordinates with ==, so a point holding NaN never equals itself, while 0.0 and -0.0
     * compare equal; hashCode is not overridden to match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point)) {
            return false;
        }
        
        Point rhs = (Point) o;
        if ((rhs.getX() == this.getX()) && (rhs.getY() == this.getY())) {
            return true;
        }
        return false;
    }
}
