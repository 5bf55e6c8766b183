/*
 * Splits an A1-style cell reference into its upper-cased text, a column from OfficeHelper.colToInt
 * and a zero-based row.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;

public class XlsxA1Ref
{
	public String asString;
	public int col;
	public int row;
	public XlsxA1Ref(String ref)
	{
		try
		{
			ref = ref.toUpperCase();

			// rowPos marks the first digit 1 to 9 after a leading character. For "b12" it is 1,
			// giving column text "B" and row 12-1=11.
			int rowPos = -1;
			for (int i=0; i<ref.length(); i++)
			{
				char c = ref.charAt(i);
				if (rowPos < 0)
				{
					if (c < '1' || (c > '9' && (c < 'A' || c > 'Z')))
					{
						this.asString = "";
						this.col = this.row = -1;
					}

					if (c >= '1' && c <= '9')
					{
						if (i == 0)
						{
							this.asString = "";
							this.col = this.row = -1;
						}
						else
						{
							rowPos = i;
						}
					}
				}
				else
				{
					if (c > '9' || c < '0')
					{
						this.asString = "";
						this.col = this.row = -1;
					}
				}
			}

			this.asString = ref;

			String colStr = this.asString.substring(0, rowPos);
			this.col = OfficeHelper.colToInt(colStr);

			String rowStr = this.asString.substring(rowPos);
			this.row = Integer.parseInt(rowStr) - 1;
		}
		catch (Exception e)
		{
			// Any failure, including a reference without row digits, where rowPos stays -1 and
			// substring throws, leaves an empty string and -1 for both numbers.
			this.asString = "";
			this.col = this.row = -1;
		}
	}
}
