package unnamed;

/** An effect on a character, with its start and length in seconds. */
public class BuffEffect {

    public EffectTemplate template;
    public int startTime;
    public int duration;
}
