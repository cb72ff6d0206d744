import java.util.Random;

/**
 * The class includes methods to produce a random arrangement of grid cells.
 */
public class Shuffle {

	private static Random random = new Random();

	/**
	 * Fills the matrix with consecutive numbers in the range [0,cols*rows-1]
	 * @param cols Number of columns.
	 * @param rows Number of rows.
	 * @return The filled matrix, indexed as [row][column].
	 */
	public static int[][] fill(int cols, int rows){
		int[][] table = new int[rows][cols];
		for(int r=0; r<rows; r++){
			for(int c=0; c<cols; c++){
				// Each cell holds its own linear index, so with cols = 3 the cell [1][2] holds
				// 1*3+2 = 5.
				table[r][c] = r*cols+c;
			}
		}
		return table;
	}
	
	/**
	 * This method is used to mix up a NX x NY grid using a "Random Walk Algorithm".
	 * The "random walk" starts from the cell given by firstPoint; at every step the number
	 * on a randomly chosen neighbouring cell (up, down, left or right) is moved into the
	 * current cell, and the walk continues on that neighbour. The direction is randomly
	 * determined at every step of the walk.
	 * 
	 * @param NX Number of columns of the grid.
	 * @param NY Number of rows of the grid.
	 * @param firstPoint The cell where the walk begins; its number marks the walking cell.
	 * @return Returns the grid with the mixed/arranged numbers on the grid.
	 */
	public static int[][] mix(int NX, int NY, int firstPoint){
		// Ten steps per cell, so a 4 x 4 grid takes 160 steps.
		int stepNum = NX*NY*10; //The number of steps the random walk will take to mix up the grid cells.
		// fill takes columns first, so the table has NY rows of NX entries.
		int[][] table = fill(NX,NY); // create the grid.
		
		// firstPoint is a linear index in the same numbering as fill, so it must lie in [0,
		// NX*NY-1].
		if(firstPoint < 0 || firstPoint >= NX*NY){
			throw new IllegalArgumentException("FirstPoint error!");
		}
		// Converts the linear index to grid coordinates: with NX = 4 and firstPoint = 9, the
		// column is 1 and the row is 2.
		int c = firstPoint % NX; //Column
		int r = firstPoint / NX; //Row
		int value = 0;
		
		for(int i=0; i<stepNum; i++){
			// Corners have two neighbours, edges three and inner cells four, so each branch draws
			// among only the directions that stay inside the grid. A grid of one row or one column
			// lacks some of those: such a step throws before it stores anything and is undone, so
			// the walk stays where it was.
			int lastR = r, lastC = c;
			try{
				if(r == NY-1 && c == NX-1){ // Right-Down Corner
					if(Math.abs(random.nextInt())%2 == 0){
						table[r][c] = table[r][--c]; // Move left
					}else{
						table[r][c] = table[--r][c]; // Move up
					}
				}else if(r == NY-1 && c == 0){ // Left-Down Corner
					if(Math.abs(random.nextInt())%2 == 0){
						table[r][c] = table[r][++c]; // Move right
					}else{
						table[r][c] = table[--r][c]; // Move up
					}
				}else if(r == 0 && c == NX-1){ // Right-Up Corner
					if(Math.abs(random.nextInt())%2 == 0){
						table[r][c] = table[++r][c]; // Move down
					}else{
						table[r][c] = table[r][--c]; // Move left
					}
				}else if(r == 0 && c == 0){ // Left-Up Corner
					if(Math.abs(random.nextInt())%2 == 0){
						table[r][c] = table[r][++c]; // Move right
					}else{
						table[r][c] = table[++r][c]; // Move down
					}
				}else if(c == 0){ // Left
					int direction = Math.abs(random.nextInt())%3;
					if(direction == 0){ // Move up
						table[r][c] = table[--r][c];
					}else if(direction == 1){ // Move down
						table[r][c] = table[++r][c];
					}else { // Move right
						table[r][c] = table[r][++c];
					}
				}else if(c == NX-1){ // Right
					int direction = Math.abs(random.nextInt())%3;
					if(direction == 0){ // Move up
						table[r][c] = table[--r][c];
					}else if(direction == 1){ // Move down
						table[r][c] = table[++r][c];
					}else { // Move left
						table[r][c] = table[r][--c];
					}
				}else if(r == 0){ // Up
					int direction = Math.abs(random.nextInt())%3;
					if(direction == 0){ // Move left
						table[r][c] = table[r][--c];
					}else if(direction == 1){ // Move right
						table[r][c] = table[r][++c];
					}else { // Move down
						table[r][c] = table[++r][c];
					}
				}else if(r == NY-1){ // Down
					int direction = Math.abs(random.nextInt())%3;
					if(direction == 0){ // Move up
						table[r][c] = table[--r][c];
					}else if(direction == 1){ // Move left
						table[r][c] = table[r][--c];
					}else { // Move right
						table[r][c] = table[r][++c];
					}
				}else{ // Center
					int direction = Math.abs(random.nextInt())%4;
					if(direction == 0){ // Move up
						table[r][c] = table[--r][c];
					}else if(direction == 1){ // Move down
						table[r][c] = table[++r][c];
					}else if(direction == 2){ // Move left
						table[r][c] = table[r][--c];
					}else { // Move right
						table[r][c] = table[r][++c];
					}
				}
			}catch(ArrayIndexOutOfBoundsException e){
				r = lastR;
				c = lastC;
			}
			// The walking cell always holds firstPoint. The branch above copied the neighbour's
			// number back into the old cell, so together with this line each step swaps the marker
			// with one neighbour. The table therefore stays a permutation of 0..NX*NY-1.
			table[r][c] = firstPoint;
		}
		
		return table;
	}
	
	/**
	 * Random number generator
	 * @param i Limit of the random number to be generated.
	 * @return A random number in the range [0,i-1]
	 */
	public static int getRandomInt(int i){
		// The result is in [0, i-1] only for positive i.
		return Math.abs(random.nextInt()) % i;
	}
}
