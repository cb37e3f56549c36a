/*
 * Holds one voice preset. Tempo, pitch and speed feed SoundTouch, with pitch applied as semitones,
 * and name and mode describe the preset. Only pitch, label and outputPath can change after
 * construction. The no-argument constructor leaves the numbers at 0 and the strings null.
 */
package caldaren.vilo.im.audio;

public class SoundTouchTemplate
{

    private String name;
    private float tempo;
    private float pitch;
    private float speed;  //语速
    private String label;
    private int mode;
    private String outputPath;

    public SoundTouchTemplate()
    {

    }


    /**
     * Leaves mode at 0.
     */
    public SoundTouchTemplate(String name, float tempo, float pitch, float speed)
    {
        this.name = name;
        this.tempo = tempo;
        this.pitch = pitch;
        this.speed = speed;
    }


    public SoundTouchTemplate(String name, float tempo, float pitch, float speed, int mode)
    {
        this.name = name;
        this.tempo = tempo;
        this.pitch = pitch;
        this.speed = speed;
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    public String getName()
    {
        return name;
    }

    public float getTempo()
    {
        return tempo;
    }

    public float getPitch()
    {
        return pitch;
    }

    public void setPitch(float pitch)
    {
        this.pitch = pitch;
    }

    public float getSpeed()
    {
        return speed;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public void setOutputPath(String outputPath)
    {
        this.outputPath = outputPath;
    }


    /**
     * Shows only tempo, pitch, speed and name; mode, label and outputPath are left out.
     */
    @Override
    public String toString()
    {
        return "SoundTouchTemplate{" +
                "tempo=" + tempo +
                ", pitch=" + pitch +
                ", speed=" + speed +
                ", name='" + name + '\'' +
                '}';
    }
}
