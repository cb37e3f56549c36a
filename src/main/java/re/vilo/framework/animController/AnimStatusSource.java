/*
 * Provider of an animation status that a controller can hold as its status source.
 */
package re.vilo.framework.animController;

public interface AnimStatusSource {

    BaseAnimationController.AnimStatus getStatus();

}
