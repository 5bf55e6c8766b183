package Snow;

class StatusLabels
{

	// The text for each status
	private static final String[] statuses = { "Present and Updated", 
											   "Present but Outdated",
						                       "Missing", 
					                           "Unknown"};
	// Method to check for index, return the entry for that status if within the array of labels
	static String statusName(int receiver)
	{
		// Indexes 0 to 3 map to labels. Other values, including negatives, give "Unknown status"
		// rather than throwing.
		try 
		{
		    return statuses[(receiver)];
		}
		catch (ArrayIndexOutOfBoundsException Exception)
		{
			return "Unknown status";
		}
		catch (Throwable t)
		{
			// Only reachable for non-index failures.
			return "Unknown status and error";
			
		}		
	}
}
