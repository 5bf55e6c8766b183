/*
 * Evaluates a PDF PostScript calculator function. The constructor copies the function bytes and
 * finds the body between the first '{' and the last '}'. execute then pushes each input value as a
 * number token and reads body tokens one at a time through nextToken and executeToken.
 * executeToken dispatches on the first few characters of a token to an operator method, which pops
 * PSDouble or PSBoolean operands from the 500-slot operand stack and pushes a result. Conditionals
 * are driven by the shared mode field together with procDepth and markStack: operators act only in
 * modes 0 and 1, so tokens inside a skipped branch are read but have no effect. Results stay on
 * the stack after execute returns.
 */
package com.quanelix.pdf;

import com.quanelix.j2common.J2C;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Using postscript functions in PDF files.
 */
class PdfFunction 
{

	// variables declared
	byte source[] = null;
	/**
	 * After the constructor, this is the index of the last '}' in source, and it bounds
	 * tokenizing; the trailing brace of the body is never read as a token.
	 */
	int	length;
	/**
	 * Read cursor into source. The constructor first stores the caller's start offset here; reset
	 * moves it to bodyStart before each execution.
	 */
	int	position;
	/**
	 * Index just past the first '{', or length if the data has no '{'.
	 */
	int	bodyStart;
	
	double numberA;
	double numberB;
	double numberC;
	
	/**
	 * Text of the token being executed, set by execute before each executeToken call.
	 */
	String token = null;
	
	PSObject stack[] = null;
	
	/**
	 * Saved modes of enclosing procedures for nested braces. openBrace pushes to it and
	 * endIf/ifElse pop from it, and openBrace doubles its capacity when it is full.
	 */
	int markStack[];
	int markStackCapacity;
	int markDepth;                  // index past top entry
	int stackCapacity;
	int stackSize; 					// number of objects on the stack

	/**
	 * 0 is normal, 1 runs a taken branch, 2 skips a branch, 3 follows a closed taken procedure, 4
	 * follows a closed skipped procedure; operators act only in 0 and 1.
	 */
	int mode;						// states
	int procDepth;					// brace nesting depth
		
	/**
	 * One record type for every stack value; type says which field holds the value: 2 uses number,
	 * 3 uses boolValue and 1 uses intValue.
	 */
	public class PSObject implements Cloneable 
	{
		// general
		 double number;            /* stores the numeric value of this object */
		 boolean boolValue;            /* boolean value of this object */
		 boolean literal;  /* literal or executable */
		 
		 int intValue;            /* integer value of this object */
		 int type;                         /* type of object */
		 int tag;
		 int operatorKind;                  /* type of operator */

		 PSObject() {}
		
		public boolean isMarkObject() { return false;}
		public boolean isIfObject() { return false;}
		public boolean isBeginObject() { return false;}
		
		/**
		 * A shallow copy is a full copy here because every field is primitive. The catch cannot
		 * fire because the class implements Cloneable.
		 */
		@Override
		public Object clone()
		{
			PSObject returnObject = null;
			
			try
			{
				returnObject = (PSObject) super.clone();
			}
			catch (CloneNotSupportedException ex) {}
			
			return returnObject;
		}
	
	}
	
	
	public class Mark extends PSObject 
	{
		public Mark() 
		{
			super();
		}

		@Override
		public boolean isMarkObject() 
		{
			return true;
		}

		@Override
		public boolean isBeginObject() 
		{
			// Mark and PSOperator answer these predicates from operatorKind alone, using the same
			// codes.
			return operatorKind == 1;
		}

		@Override
		public boolean isIfObject() 
		{
			return operatorKind == 3;
		}
	}
    
	public class PSOperator extends PSObject 
	{
		@Override
		public boolean isMarkObject() 
		{
			return operatorKind == 1 || operatorKind == 2;
		}

		@Override
		public boolean isBeginObject() 
		{
			return operatorKind == 1;
		}

		@Override
		public boolean isIfObject() 
		{
			return operatorKind == 3;
		}
	}
  
	public class PSDouble extends PSObject
	{
		PSDouble(double number) 
		{
			super();
			this.number = number;
			this.type = 2; // double
		}

		/**
		 * Parses the token text as a number by handing its bytes to PDFCommon.parseDouble.
		 */
		PSDouble(String token) 
		{
			super();
			byte b[] = J2C.newByteArray(token.length() + 1);
			// This getBytes overload keeps only the low eight bits of each char, which covers the
			// ASCII digits, signs and points of a number token; the buffer has one spare slot past
			// the token.
			token.getBytes(0, token.length(), b, 0);
			this.number = PDFCommon.parseDouble(b, 0);
			J2C.pdfFree(b);
			this.type = 2; // double
		}

		double getNumber()
		{
			return number;
		}

		PSDouble(PSDouble ps) 
		{
			super();
			this.number = ps.number;
			this.type = ps.type;
		}
	}
	
	public class PSBoolean extends PSObject 
	{
		PSBoolean(boolean val) 
		{
			super();
			this.boolValue = val;
			this.type = 3; // boolean
		}
	}



	// Constructors
	public PdfFunction(byte robj[], int len, int pos) 
	{
		markStackCapacity = 10;
		markStack = new int[markStackCapacity];
		for(int i = 0; i < 10; i++)
		{
			markStack[i] = -1;
		}
		markDepth = 0;
		stackCapacity = 500;
		stack = new PSObject[stackCapacity];
		stackSize = 0;
		mode = 0;
		procDepth = 0;
		
		// One spare byte so that source[len] can hold a 0 after the copied function data.
		source = new byte[len+1];
		
		length = len;
		position = pos;
		
		// Copy function data into internal buffer
		J2C.arraycopy(robj, position, source, 0, len);
		source[len] = 0;
		
		// Find body starting point
		bodyStart = 0;
		// Example: for "{ 2 mul }" the scan stops at index 0, so bodyStart becomes 1.
		while(bodyStart < length)
		{
			if(source[bodyStart] == '{') // found?
			{
				bodyStart++;
				break;
			}
			bodyStart++; // keep looking
		}
		
		// backup until '}'
		length--;
		while(length > 0)
		{
			if(source[length] == '}') // found?
			{
				break;
			}
			length--; // keep looking

		}
	}
	
	// copy constructor
	public PdfFunction(PdfFunction fun) 
	{
		/* part of data */
		length = fun.length;
		position = fun.position;
		bodyStart = fun.bodyStart; // keep pointer

		numberA = fun.numberA;
		numberB = fun.numberB;
		numberC = fun.numberC;

		token = (fun.token == null ) ? null : new String(fun.token);
		
		/* stack state */
		stackSize = fun.stackSize;
		stackCapacity = fun.stackCapacity;
		
		mode = fun.mode;
		procDepth = fun.procDepth;
		markStackCapacity = fun.markStackCapacity;
		markDepth = fun.markDepth;
		markStack = (fun.markStack == null) ? null : fun.markStack.clone();
		
		
		//handle arrays
		if(fun.source != null)
		{
			// Copies only the first length bytes, which is the range nextToken reads.
			source = J2C.newByteArray(length);
			
			for(int i = 0; i < length; i++)
			{
				source[i] = fun.source[i];
			}
		}
		
		// copy  PSObject
		if(fun.stack != null)
		{
			stack = new PSObject[stackCapacity];
			
			// Walks every slot, including stale objects above stackSize, and clones each one so
			// the copy never shares stack objects with fun.
			for(int i = 0; i < stackCapacity; i++)
			{
				if(fun.stack[i] == null)
				{
					stack[i] = null;
				}
				else
				{
					stack[i] = (PSObject) fun.stack[i].clone();
					stack[i].number = fun.stack[i].number;
					stack[i].intValue = fun.stack[i].intValue;
					stack[i].boolValue = fun.stack[i].boolValue;
					stack[i].literal = fun.stack[i].literal;
					stack[i].type = fun.stack[i].type;
					stack[i].tag = fun.stack[i].tag;
					stack[i].operatorKind = fun.stack[i].operatorKind;
				}
			}
				
		}
	}


	// returns next token in stream
	String nextToken()
	{
		// Token bounds: s is the first byte and e is one past the last.
		int s = 0;
		int e = 0;

		// skip white space
	  	position = PDFCommon.skipWhitespace(source, length, position);

		// end of buffer?
		if(position < 0)  return null;

		// is character a delimiter?
		if(PDFCommon.isDelimiter(source[position]))
		{
			// A delimiter character is returned alone as a one-character token, and position moves
			// past it.
			return new String(source, position++, 1);
		}
		
		// get token
		else
		{			
			s = position;							//start of token
			e = PDFCommon.findTokenEnd(source, length, s);	//end of token
			
			// Check if no ending white space
			if( e < 0 ) 
			{
				// With no ending whitespace before the limit, the token runs to length.
				e = length;					// new end of token
			}
			position = e;
			
			return new String(source, s, e-s);
		}
	}
	
	
	// push onto stack
	void push(PSObject obj)
	{
		// A full stack silently drops the object, so later pops see fewer operands.
		if(stackSize >= stackCapacity)
		{
			return; // stack full
		}

		stack[stackSize++] = obj;
	}

	// return and leave top of stack
	PSObject peek()
	{
		if(stackSize == 0) 
		{
			return null; // out of bounds
		}

		return stack[stackSize-1]; 
	}
	
	// return and pop top of stack
	PSObject pop2()
	{
		if(stackSize == 0) 
		{
			return null;
		}

		PSObject ps = peek();
		// Clears the slot so the popped object is no longer held by the array.
		stack[--stackSize] = null; // recover the space

		return ps;
	}
	
	// Operators
	void abs() 
	{
		if(mode != 0 && mode != 1) return;

		// A non-negative top is already its own absolute value and stays in place. Only a negative
		// one is popped and replaced.
		if(((PSDouble)peek()).getNumber() < 0.0)
		{
			PSDouble psd = (PSDouble)pop2();
			
			push(new PSDouble(-psd.getNumber()));
			
			J2C.pdfFree(psd);
		}
	}

	void add() 
	{
		
		if(mode != 0 && mode != 1) return;

		// a is the top operand and b the one beneath it. Every binary operator here computes b op
		// a in PostScript order, and each cast needs a PSDouble on the stack.
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();
		
		double sum = b.getNumber() + a.getNumber();
		
		push(new PSDouble(sum));
		
		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}

	void atan() {}
	void ceiling() {}
	void cos() {}
	void cvi() {}
	void cvr() {}
	
	void div() 
	{
		if(mode != 0 && mode != 1) return;

		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();
		
		// Example: 6 2 div pops a=2 and b=6 and pushes 3. A zero divisor gives infinity or NaN
		// under double arithmetic.
		double div = b.getNumber() / a.getNumber();
		push(new PSDouble(div));
		
		J2C.pdfFree(a);
		J2C.pdfFree(b);
		
	}

	void exp() 
	{
		if(mode != 0 && mode != 1) return;
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();
		
		// Example: 2 3 exp gives Math.pow(2, 3) = 8.
		double exp = Math.pow(b.getNumber(), a.getNumber());
		push(new PSDouble(exp));
	}

	void floor() 
	{
		if(mode != 0 && mode != 1) return;
		PSDouble ps = (PSDouble)pop2();
		push(new PSDouble(Math.floor(ps.getNumber())));		
	}

	void ifOp() {}

	void ln()
	{
		if(mode != 0 && mode != 1) return;
		PSDouble ps = (PSDouble)pop2();
		// Math.log is the natural logarithm; log below uses base 10.
		push(new PSDouble(Math.log(ps.getNumber())));		
	}
	
	// LOG
	void log()
	{
		if(mode != 0 && mode != 1) return;
		PSDouble ps = (PSDouble)pop2();
		push(new PSDouble(Math.log10(ps.getNumber())));		
	}
	
	void mod() {}

	// MUL
	void mul() 
	{
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();
		
		double mul = a.getNumber() * b.getNumber();
		push(new PSDouble(mul));
		
		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}

	void neg() 
	{
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble ps = new PSDouble(a.getNumber() * -1);
		
		push(ps);
		
		J2C.pdfFree(a);
	}

	void round() 
	{
		if(mode != 0 && mode != 1) return;
		PSDouble ps = (PSDouble)pop2();
		// Math.round breaks ties toward positive infinity: 2.5 becomes 3 and -2.5 becomes -2.
		double dbl = Math.round(ps.getNumber());
		
		push(new PSDouble(dbl));		
		J2C.pdfFree(ps);
	}

	void sin() {}
	void sqrt() {}

	void sub() 
	{
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();
		
		double sub = b.getNumber() - a.getNumber();
		push(new PSDouble(sub));
		
		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}

	void truncate() {}




	void and() {}
	void bitshift() {}



	void eq() 
	{
		
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();
		
		if(a.getNumber() == b.getNumber())
		  // push true
			push(new PSBoolean(true));
		else 
			push(new PSBoolean(false));

		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}



	void pushFalse() 
	{
		if(mode != 0 && mode != 1) return;
		push(new PSBoolean(false));
	}

	void ge()
	{
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();

		// Example: 5 3 ge pops a=3 and b=5 and pushes true because 5 >= 3.
		if(b.getNumber() >= a.getNumber())
		// push true
			push(new PSBoolean(true));
		else 
			push(new PSBoolean(false));

		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}

	void gt() 
	{
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();
		
		if(b.getNumber() > a.getNumber())
		// push true
			push(new PSBoolean(true));
		else 
			push(new PSBoolean(false));

		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}

	void le() 
	{
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();

		if(b.getNumber() <= a.getNumber())
		// push true
			push(new PSBoolean(true));
		else 
			push(new PSBoolean(false));

		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}

	void lt() 
	{
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();

		if(b.getNumber() < a.getNumber())
		// push true
			push(new PSBoolean(true));
		else 
			push(new PSBoolean(false));

		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}

	void ne() 
	{
		if(mode != 0 && mode != 1) return;
		
		PSDouble a = (PSDouble)pop2();
		PSDouble b = (PSDouble)pop2();

		if(a.getNumber() != b.getNumber())
		// push true
			push(new PSBoolean(true));
		else 
			push(new PSBoolean(false));

		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}
	
	void not() {}
	void or() {}

	void pushTrue() 
	{
		if(mode != 0 && mode != 1) return;
		push(new PSBoolean(true));
	}
	
	void xor() 
	{
		if(mode != 0 && mode != 1) return;

		PSObject psa = pop2();
		PSObject psb = pop2();
		// The type of the top operand picks the form. Booleans are XORed directly; numbers are
		// truncated to int first, so 6 3 xor gives 5.
		int a = (int) psa.number;
		int b = (int) psb.number;
		if(psa.type == 3) // boolean
			push(new PSBoolean(psa.boolValue ^ psb.boolValue));
		else
			push(new PSDouble(a ^ b));		
		
		J2C.pdfFree(psa);
		J2C.pdfFree(psb);
	}
	
	void openBrace() 
	{
		procDepth++;
		// The mode before this brace is kept so it can be saved for a nested level.
		int oldMode = mode;

		PSBoolean ps = null; 
		
		switch(mode)
		{
			case 0: //MODE_NORMAL,
			case 1: //MODE_ONIF,
		
				// get condition
				ps = (PSBoolean)pop2();
		
				//setup correct code path
				if(ps.boolValue) mode = 1; //MODE_ONIF;
				else mode = 2; //MODE_ONELSE;
			break;
		
			// A second procedure after a taken first one belongs to ifelse, so it is skipped.
			case 3: //MODE_IF:
				mode = 2; //MODE_ONELSE;
			break;

			// A second procedure after a skipped first one runs.
			case 4: //MODE_ELSE:
				mode = 1; //MODE_ONIF;
			break;
		}
		
		// Only inner braces save state, so endIf/ifElse can restore the enclosing mode when
		// procDepth is still above 0.
		if(procDepth > 1) // nested 
		{
			if(markDepth >= markStackCapacity)
			{
				markStackCapacity *= 2;
				markStack = Arrays.copyOf(markStack, markStackCapacity);
			}
			//save old mode
			if(oldMode <= 2) markStack[markDepth++] = oldMode;
			// If the enclosing level was skipping, everything inside stays skipped whatever the
			// inner condition.
			if(markDepth > 0 && markStack[markDepth-1] == 2) mode = 2; // outer branch skipped
		}
		J2C.pdfFree(ps);
	}

	void closeBrace() 
	{
		
		procDepth--; // closing brace, so we're getting less deep

		// Both depth cases make the same change: a running procedure becomes mode 3 and a skipped
		// one becomes mode 4, ready for a second '{' or an if/ifelse token.
		if(procDepth == 0) 
		{
			switch(mode)
			{
				case 1: 
					mode = 3; //MODE_IF;
				break;

				case 2: 
					mode = 4; //MODE_ELSE;
				break;
			}        
		}
		else
		{
			switch(mode)
			{
				case 1: 
					mode = 3; //MODE_IF;
				break;

				case 2: 
					mode = 4; //MODE_ELSE;
				break;
			}
		}
	}

	void endIf() 
	{
		switch(mode)
		{
			case 3:
			case 4:
				// Trace for "3 0 gt {1} if": gt pushes true, '{' sets mode 1, '}' sets mode 3, and
				// if returns to mode 0 with 1 on the stack.
				mode = (procDepth > 0 && markDepth > 0) ? markStack[--markDepth] : 0;
			break;
		}
	}

	void ifElse() 
	{
		switch(mode)
		{
			case 3:
			case 4: 
				// The branch was already chosen by the modes. For "x {1} {2} ifelse" with x false,
				// '{' gives mode 2, '}' gives 4, and the second '{' gives 1, so only 2 is pushed.
				mode = (procDepth > 0 && markDepth > 0) ? markStack[--markDepth] : 0;
			break;
		}        
	}


	void copy() 
	{

		if(mode != 0 && mode != 1) return;

		if(stackSize == 0) return;

		PSObject ps[];
		
		// Pops the count n, then pops n objects so that ps[0] is the former top.
		PSDouble n = (PSDouble) pop2();
		int size = (int) n.getNumber();
		
		// A count of 0, a negative count or one above the remaining depth leaves the stack without
		// n.
		if(size <= 0 || size > stackSize)
		{
			J2C.pdfFree(n);
			return;
		}
		
		
		ps = new PSObject[size];
		
		//Pop n objects off Stack
		for(int i = 0;  i < size; i++ ) 
		{
			ps[i] = pop2();
		}

		//push n objects on stack twice
		for(int i = size; i > 0; i-- ) 
		{
			// Pushing from ps[size-1] down to ps[0] restores the original order. Example: for 1 2
			// 3 with n=2, this loop rebuilds 1 2 3 and the next one adds 2 3. Objects of any type
			// other than 1, 2 or 3 are not pushed back.
			switch(ps[i-1].type)
			{
				case 3: // boolean
					push(new PSBoolean(ps[i-1].boolValue));
				break;
			
				case 2: // double
					push(new PSDouble(ps[i-1].number));
				break;

				case 1: // int
					push(new PSDouble(ps[i-1].intValue));
				break; 
			}

		}

		for(int i = size; i > 0; i-- ) 	
		{
			switch(ps[i-1].type)
			{
				case 3: // boolean
					push(new PSBoolean(ps[i-1].boolValue));
				break;
			
				case 2: // double
					push(new PSDouble(ps[i-1].number));
				break;

				case 1: // int
					push(new PSDouble(ps[i-1].intValue));
				break; 
			}
			
		}
		
		noOp();

		J2C.pdfFree(n);
		J2C.pdfFree(ps);
	}

	void dup() 
	{
		if(mode != 0 && mode != 1) return;
		if(stackSize == 0) return;

		// A clone keeps the duplicate independent of the original object.
		push((PSObject) peek().clone());
	}

	void exch() 
	{
		if(mode != 0 && mode != 1) return;
		
		PSObject a;
		PSObject b;

		// The top object is pushed back first, so it ends up second from the top.
		a = pop2();
		b = pop2();

		push(a);	/* push peek onto stack */
		push(b);

		noOp();
	} 

	void index() 
	{
		if(stackSize == 0) return;
		if(mode != 0 && mode != 1) return;
		
		// The popped index counts down from the new top. Example: for 10 20 30 with index 2,
		// stack[3-1-2] = stack[0] = 10 is copied, and an out-of-range index just consumes the
		// operand.
		int idx = (int)((PSDouble)pop2()).getNumber();
		if(idx < 0 || idx >= stackSize) return;
		
		if(idx == 0)
		{
			// push top 
			push((PSObject) peek().clone());
		}
		else
		{
			//push idx'th element
			push((PSDouble) stack[stackSize-1-idx].clone());
		}
	}

	void pop() 
	{
		if(mode != 0 && mode != 1) return;

		J2C.pdfFree(pop2());
	}

	void roll() 
	{
		int i, n, j;
		PSObject io[] = null;

		if(mode != 0 && mode != 1) return;
		if(stackSize < 2) return;

		// The top value is the shift and the one beneath it is the element count, as in "j n
		// roll". Both are rounded to int.
		PSDouble a = (PSDouble)pop2(); // shift amount
		PSDouble b = (PSDouble)pop2(); // number of elements to roll
		
		n = (int)Math.round(a.getNumber());
		j = (int)Math.round(b.getNumber());
		
		// Rejects a count below 0 or beyond the remaining depth, and any shift larger in magnitude
		// than the count.
		if(j < 0 || j > stackSize || n > j || n < -j)
		{
			J2C.pdfFree(a);
			J2C.pdfFree(b);
			return;
		}
		
		io = new PSObject[j];


		if(n == 1 && j == 4)
			noOp();


		// Positive shift: io[0] is the top. The top n go down first and the rest follow in order.
		// Example: a b c with 3 1 roll gives c a b.
		if(n > 0)
		{
			// grab j elements from stack
			for (i = 0; i < j; i++) 
			{
				io[i] =	pop2();		
			}

			// put n first in stack
			for (i = n-1; i >= 0; i--)
			{
				push(io[i]);			
			}

			// put j back into stack
			for (i = j-1; i >= n; i--)
			{
				push(io[i]);       
			}
		}
		else
		{
			// grab j elements from stack
			for (i = j-1; i >= 0; i--) 
			{
				io[i] =	pop2();		
			}
         
			// put j back into stack
			n = -n;
			// Non-positive shift: io[0] is the deepest element. Example: a b c with 3 -1 roll
			// pushes b, c, then a; a shift of 0 pushes everything back unchanged.
			for (i = n; i < j; i++) 
			{
				push(io[i]);       
			}

			// put n first in stack
			for (i = n-1; i >= 0; i--)
			{
				push(io[i]);			
			}
		}

		J2C.pdfFree(io);
		J2C.pdfFree(a);
		J2C.pdfFree(b);
	}
	

	void pushNumber() 
	{
		if(mode != 0 && mode != 1) return;

		// Numbers are dropped while a branch is being skipped, like every other operator.
		push(new PSDouble(token));
	}

	void reset() 
	{
		// Only the count and the read position are reset; old objects above stackSize stay in the
		// array until push overwrites them.
		stackSize = 0;
		position  = bodyStart;
	}

	// Token data
	void executeToken() 
	{

		byte firstChar;
		// The space default makes one- and two-character tokens fall into default or endIf cases
		// instead of matching a later letter.
		byte secondChar = 32;	// give space or non-alnum
		byte thirdChar = 32;		// give space or non-alnum

		// get first char of token
		firstChar = (byte)token.charAt(0);
		
		// vars for speed
		if(token.length() > 1)secondChar = (byte)token.charAt(1);
		if(token.length() > 2)thirdChar = (byte)token.charAt(2);

		//if num, push #
		if((firstChar >= '0' && firstChar <= '9') || firstChar == '-')
		{
			pushNumber();
		}
		else
			switch(firstChar)
			{
				case 'a':
					switch(secondChar)
					{
						case 'b':
							abs();
						break;
						case 'd':
							add();
						break;
						case 'n': // Operators -- and
							and();
						break;
						case 't': // atan
							atan();
						break;
						
						default:
						break;
					}
				break;
      
				case 'b':
					bitshift();
				break;

				case 'c':
					switch(secondChar)
					{
						case 'e':
							ceiling();
						break;
						case 'o':
							switch(thirdChar)
							{
								case 'p':
									copy();
								break;
								case 's':
									cos();
								break;
								default:
								break;
							}
						break;
						case 'v':
							switch(thirdChar)
							{
								case 'i':
									cvi();
								break;
								case 'r':
									cvr();
								break;
								default:
								break;
							}
						break;
						default:
						break;
					}
				break;

				case 'd':
					switch(secondChar)
					{
						case 'i':
							div();									
						break;
						case 'u':
							dup();
						break;
						default:
						break;
					}
				break;

				case 'e':
					switch(secondChar)
					{
						case 'q':
							eq();									
						break;
						case 'x':
							switch(thirdChar)
							{
								case 'p':
									exp();
								break;
								case 'c':
									exch();
								break;
							}
						break;
						default:
						break;
					}
				break;

				case 'f':
					switch(secondChar)
					{
						case 'a':
							pushFalse();						
						break;
						case 'l':
							floor();
						break;
						default:
						break;
					}
				break;

				case 'g':
					switch(secondChar)
					{
						case 'e':
							ge();
						break;
						case 't':
							gt();
						break;
						default:
						break;
					}
				break;

				case 'i':
					switch(secondChar)
					{
						case 'f':
							switch(thirdChar)
							{
								// "ifelse" has 'e' third; "if" gets the space default and reaches
								// endIf.
								case 'e':
									ifElse();
								break;
								default:
									endIf();
								break;
							}										
						break;
						case 'd':
							ifOp();
						break;
						case 'n':
							index();
						break;
						default:
						break;
					}
				break;

				// 2 logs
				case 'l':
					switch(secondChar)
					{
						case 'e':
							le();
						break;
						case 'n':
							ln();
						break;
						case 'o':
							if(thirdChar == 'g')
								log();
						break;
						case 't':
							lt();
						break;
						default:
						break;
					}
				break;

				case 'm':
					switch(secondChar)
					{
						case 'o':
							mod();									
						break;
						case 'u':
							mul();
						break;
						default:
						break;
					}
				break;

				case 'n':
					switch(secondChar)
					{
						case 'e':
							// "neg" and "ne" share their first two letters, so the third decides.
							if(thirdChar == 'g')
								neg();
							else
								ne();
						break;
						case 'o':
							not();
						break;
						default:
						break;
					}
				break;

				case 'o':
					if(secondChar == 'r')
						or();									
				break;

				// Any token starting with 'p' is treated as pop.
				case 'p' :
					pop(); 
				break;

				case 'r':
					if(secondChar == 'o')
					{
						switch(thirdChar)
						{
							case 'l': 
								roll(); 
							break;
							case 'u': 
								round(); 
							break;
							default: 
							break;
						}
					}
				break;

				case 's':
					switch(secondChar)
					{
						case 'u':
							sub();
						break;
						case 'i':
							sin();
						break;
						case 'q':
							sqrt();
						break;
						default:
						break;
					}
				break;

				case 't':
					// truncate / true
					if(token.length() > 3)
					{
						if(token.charAt(3) == 'n')
						{
							truncate();
						}
						else if(token.charAt(3) == 'e')
						{
							pushTrue();
						}
					}
				break;

				case 'x':
					xor();
						
				break;
				
				/* control */
				case '{': 
					openBrace();
				break;
			
				case '}': 
					closeBrace();
				break;
				
				// Any other first character, such as '.' in ".5", is parsed as a number.
				default:
					// Treat input as a number
					pushNumber();
				break;

			}

		J2C.pdfFree(token);
	}
	
	void noOp()
	{
	}
	

	void execute(double input[],int inputLength)
	{
		// Clears the stack and rewinds to the body, so each call starts from the same function
		// text.
		reset(); //set up all internal variables

		for(int i = 0; i<inputLength; i++)
		{
			// BigDecimal gives plain notation without an exponent, e.g. 1.0E-7 becomes
			// "0.00000010", and it goes through the same dispatch as body tokens.
			token = BigDecimal.valueOf(input[i]).toPlainString();
			executeToken();
		}

		// Body tokens run until nextToken returns null at the end of the body.
		token = nextToken();

		// read token
		while(token != null)
		{
			executeToken();
			token = nextToken();
		}	
	}

	void noOpTail()
	{
	}
}
