/**
 * Plain record of a unit's combat values, level, rank, range, cost and alive flag.
 */
public class Stats {
	public int attack;
	public int health;
	public int defense;
	public int speed;
	public int level;
	public int rank;
	public int range;
	public int cost;
	public boolean alive;
}
