/*
 * Groups of enum constants, one enum per visual effect, each naming the texture entries of that
 * effect. The enums have no fields or methods, so each constant carries only its name() and
 * ordinal().
 */
package caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext;

/**
 * 全局常量
 *
 */
public class FilterExtConstant {

    /**
     * Reordering or inserting constants in any enum here shifts the ordinal() of those after it;
     * renaming one changes its name().
     */
    public enum DeliciousTexture {
        MWlight,
        MWbk2,
        MWtear,
        MWtitle,
        MWbk1
    }

    public enum CatchSunTexture {
        junxun_hat,
        part1,
        part2
    }

    public enum DogTexture {
        backgroundDog,
        dog
    }

    public enum BodianTexture {
        bodian
    }

    /** 波纹 */
    public enum BowenTexture {
        bowen
    }

    /** 微笑 */
    public enum SmileTexture {
        flower,
        star
    }

    public enum DiscoTexture {
        disco_line,
        particle_bk,
        particle_fk,
        disco_title,
        discobk_blue,
        discobk_yellow,
        discobk_B_W
    }

    public enum GlitchTexture {
        whiteline,
        trace_box,
        trace_circle,
        trace_grid,
        trace_point
    }

    public enum BianseTexture {
        bianse,
        missme
    }

    public enum AngryTexture {
        /**
         * The constant name background also appears in Shock2Texture and ThuglifeTexture; they
         * stay separate constants because each belongs to its own enum type.
         */
        background,
        foreground,
        icon,
        fire
    }

    /** 震惊 */
    public enum ShockTexture {
        flash,
        fleck,
        mask,
        titleScared,
        whiteEye,
        blackLine,
        eyeLine
    }

    /** 震惊2 */
    public enum Shock2Texture {
        background,
        eye,
        part,
        sweat,
        text
    }

    public enum ThuglifeTexture {
        background,
        box,
        cigaretta,
        glasses,
        necklace,
        title
    }

    /** 蘑菇头 */
    public enum MushroomTexture {
        mushroomBg,
        hairBody,
        hair,
        fuqian,
        kexiaozhizhi,
        /**
         * The trailing comma after the last constant is legal Java and adds no constant.
         */
        wuzhi,
    }

    public enum PoseOfSoldierTexture {
        militarytraining_bg,
        junzi_word
    }

    public enum TanOfTrainingTexture {
        bai_background,
        bai_hand,
        bai_sweat,
        bai_line,
        bai_time,
        bai_body,
        bai_hat
    }

    public enum RabbitTexture {
        /**
         * Because body comes first, rabbit0 through rabbit3 have ordinals 1 to 4, not the digit in
         * their names; from rabbit5 onward, ordinal and digit coincide.
         */
        body, rabbit0, rabbit1, rabbit2, rabbit3, rabbit5, rabbit6, rabbit7, rabbit8
    }
}
