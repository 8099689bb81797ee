/*
 * Least-squares polynomial fit with equal weights. Here degree counts coefficients, so degree 3
 * fits a quadratic. The constructor checks the inputs and calls compute, which builds the normal
 * equations from power sums. solve then reduces them recursively. evaluate sums the resulting
 * coefficients as c0 + c1·x + … and returns 0 when no fit was produced.
 */
package com.quaviza.util;

import java.lang.reflect.Array;

public final class PolynomialFit
{
	private double[] xs            = null;
    private double[] ys            = null;
	private double[] weights       = null;

    private int      degree        = 0;
    private double[] coefficients  = null;


    
    public PolynomialFit(double[] xs, double[] ys, int degree)
    {
        if (xs.length < 2
        	||
        	xs.length != ys.length
        	||
        	degree < 2)
        {
        	// Rejects fewer than two points, arrays of different lengths, and degrees below 2.
        	throw new IllegalArgumentException("IllegalArgumentException occurred.");
        }
        
        this.xs = xs;
        this.ys = ys;
        
        this.degree = degree;
        
        this.weights = new double[xs.length];
        for (int i = 0; i < xs.length; i++)
        	this.weights[i] = 1d;

        // compute also returns early when there are fewer points than coefficients, which leaves
        // coefficients null.
        this.compute();
    }
    
    
    public final double evaluate(double x)
    {
    	if (this.coefficients == null)
    		return 0;
    	
        double result = 0.0;
        for (int i = 0; i < this.coefficients.length; i++)
            result += this.coefficients[i] * Math.pow(x, i);
        
        return result;
    }
    
    
    private void compute()
    {
        if (this.xs == null
        	||
        	this.ys == null
        	||
        	this.xs.length <= 1
        	||
        	this.xs.length != this.ys.length
        	||
        	this.xs.length < this.degree
        	||
        	this.degree < 2)
            return;
        
        // Matrix entry [i][j] is the sum of x^(i+j), so powers up to 2·(degree−1) are needed.
        // Example: xs={0,1,2} with degree 2 gives [3,3,5].
        double[] sumOfPowers = new double[(this.degree - 1) * 2 + 1];
        for (int i = 0; i < sumOfPowers.length; i++)
        {
            for (int j = 0; j < this.xs.length; j++)
                sumOfPowers[i] += Math.pow(this.xs[j], i) * this.weights[j];
        }
        
        // Right-hand side entry i is the sum of x^i·y. With ys={1,3,5} this is [9,13], and the
        // system [[3,3],[3,5]] solves to coefficients {1,2}, that is y=1+2x.
        double[] sumOfYValues = new double[this.degree];
        for (int i = 0; i < sumOfYValues.length; i++)
        {
            for (int j = 0; j < this.xs.length; j++)
                sumOfYValues[i] += Math.pow(this.xs[j], i) * this.ys[j] * this.weights[j];
        }

        double[][] a = (double[][])Array.newInstance(double.class, this.degree, this.degree);
        
        for (int i = 0; i < this.degree; i++)
        {
            for (int j = 0; j < this.degree; j++)
            {
                a[i][j] = sumOfPowers[i + j];
            }
        }
        
        this.coefficients = this.solve(a, sumOfYValues);
    }
    
    
    /**
     * Solves the system recursively. It picks the first nonzero entry as the pivot,
     * cross-multiplies every other row with the pivot row to drop one row and one column, solves
     * the smaller system and back-substitutes. It returns null on a shape mismatch or an all-zero
     * matrix, and also when a sub-solve returns null.
     */
    private double[] solve(double[][] matrix, double[] rightVector)
    {
        if (matrix.length == 0
        	||
        	matrix.length != rightVector.length)
            return null;
        
        for (double[] row : matrix)
        {
            if (row == null
            	||
            	row.length != matrix.length)
                return null;
        }
        
        int n = matrix.length - 1;
        
        double[] result = new double[matrix.length];
        
        // Base case for a 1×1 system.
        if (n == 0)
        {
            result[0] = rightVector[0] / matrix[0][0];
            return result;
        }
        
        double[][] nextMatrix = (double[][])Array.newInstance(double.class, n, n);
        double[] nextVector = new double[n];
        
        int j1 = -1;
        int j2 = -1;
        for (int a = 0; a <= n; a++)
        {
            for (int b = 0; b <= n; b++)
            {
                if (matrix[a][b] != 0)
                {
                    j1 = a;
                    j2 = b;
                    break;
                }
            }
            if (j2 != -1)
                break;
        }
        if (j2 == -1) //All equations are 0 = 0.
            return null;
        
        int n1 = 0;
        for (int i = 0; i <= n; i++)
        {
            if (i == j1)
                continue;
            // Cross-multiplying instead of dividing keeps the pivot out of a denominator here.
            // Example: 13·3 − 9·3 = 12 and 5·3 − 3·3 = 6, so the sub-solve gives 2.
            double coeff = rightVector[i] * matrix[j1][j2] - rightVector[j1] * matrix[i][j2];
            nextVector[n1] = coeff;
            
            int n2 = 0;
            for (int j = 0; j <= n; j++)
            {
                if (j == j2)
                    continue;
                coeff = matrix[i][j] * matrix[j1][j2] - matrix[j1][j] * matrix[i][j2];
                nextMatrix[n1][n2] = coeff;
                n2++;
            }
            n1++;
        }
        
        double[] subResult = this.solve(nextMatrix, nextVector);
        if (subResult == null)
            return null;
        
        // Back-substitution: the pivot row becomes 9 − 3·2 = 3, and dividing by the pivot 3 gives
        // result[0]=1.
        double value = rightVector[j1];
        
        int n2 = 0;
        for (int i = 0; i <= n; i++)
        {
            if (i == j2)
                continue;
            value -= matrix[j1][i] * subResult[n2];
            result[i] = subResult[n2];
            n2++;
        }
        result[j2] = value / matrix[j1][j2];
        
        return result;
    }
}
