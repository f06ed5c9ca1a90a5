/*
 * Holds an operation result in public, mutable fields: a numeric return code, a step success flag,
 * an error comment and two result strings.
 */
package com.almevel.mediacontactlib;

public class JDataOUT {
	public long lReturn;
	public boolean bStepResult;
	public String szErrorComment;
	public String szResult_1;
	public String szResult_2;

	public JDataOUT() {
		lReturn = 0;
		bStepResult = false;
		szErrorComment = "";
		szResult_1 = "";
		szResult_2 = "";
    }

	/**
	 * This constructor leaves szResult_1 and szResult_2 null, whereas the no-argument one sets
	 * every string to "".
	 */
	public JDataOUT(long lReturn, boolean bStepResult, String szComment)
	{
		this.lReturn = lReturn;
		this.bStepResult = bStepResult;
		this.szErrorComment = szComment;
	}

	public JDataOUT(long lReturn, boolean bStepResult, String szComment, String szResult_1, String szResult_2)
	{
		this.lReturn = lReturn;
		this.bStepResult = bStepResult;
		this.szErrorComment = szComment;
		this.szResult_1 = szResult_1;
		this.szResult_2 = szResult_2;
	}
}
