package it.jalteno.PillReminderLite.util;

/**
 * This class is the table with the five slots.
 */
public class SlotTable
{
	// Vars.
	private int first_slots [];
	private int second_slots [];
	private int third_slots [];
    private int fourth_slots [];
    private int fifth_slots [];

	/**
	 * Constructor.
	 * @param dim the size of each slot array.
	 */
	public SlotTable(int dim)
	{
		// All five arrays share the length dim, and reset() relies on that by looping over
		// first_slots only. A dim of 0 gives empty arrays; a negative dim throws.
		first_slots = new int [dim];
		second_slots = new int [dim];
		third_slots = new int [dim];
        fourth_slots = new int [dim];
        fifth_slots = new int [dim];
		reset();
	}
	
	/**
	 * Reset the table.
	 */
	private void reset()
	{
		for (int i=0; i < first_slots.length; i++)
		{
			// -1 marks an unset slot; every entry starts there.
			first_slots[i] = -1;
			second_slots[i] = -1;
			third_slots[i] = -1;
            fourth_slots[i] = -1;
            fifth_slots[i] = -1;
		}
	}
	
	/**
	 * Set the i element of the first slot.
	 */
	public void setContraceptionDay(int i, int v)
	{
		// An index outside 0..dim-1 throws ArrayIndexOutOfBoundsException, in every setter and
		// getter.
		first_slots[i] = v;
	}
	
	/**
	 * Get the i element of the first slot.
	 */
	public int getContraceptionDay(int i)
	{
		return first_slots[i];
	}
	
	/**
	 * Get the entire array of the first slot.
	 */
	public int[] getFirstArray()
	{
		// Returns the internal array, not a copy: writes through it change the table. The other
		// array getters behave the same way.
		return first_slots;
	}

	/**
	 * Set the i element of the second slot.
	 */
	public void setTaken(int i, int v)
	{
		second_slots[i] = v;
	}
	
	/**
	 * Get the i element of the second slot.
	 */
	public int getTaken(int i)
	{
		return second_slots[i];
	}
	
	/**
	 * Get the entire array of the second slot.
	 */
	public int[] getSecondArray()
	{
		return second_slots;
	}

	/**
	 * Set the i element of the third slot.
	 */
	public void setNewCycle(int i, int v)
	{
		third_slots[i] = v;
	}
	
	/**
	 * Get the i element of the third slot.
	 */
	public int getNewCycle(int i)
	{
		return third_slots[i];
	}
	
	/**
	 * Get the entire array of the third slot.
	 */
	public int[] getThirdArray()
	{
		return third_slots;
	}

    /**
     * Set the i element of the fourth slot.
     */
    public void setDelay(int i, int v)
    {
        fourth_slots[i] = v;
    }

    /**
     * Get the i element of the fourth slot.
     */
    public int getDelay(int i)
    {
        return fourth_slots[i];
    }

    /**
     * Get the entire array of the fourth slot.
     */
    public int[] getFourthArray()
    {
        return fourth_slots;
    }

    /**
     * Set the i element of the fifth slot.
     */
    public void setNote(int i, int v)
    {
        fifth_slots[i] = v;
    }

    /**
     * Get the i element of the fifth slot.
     */
    public int getNote(int i)
    {
        return fifth_slots[i];
    }

    /**
     * Get the entire array of the fifth slot.
     */
    public int[] getFifthArray()
    {
        return fifth_slots;
    }
}
