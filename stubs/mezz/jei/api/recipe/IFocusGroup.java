// Stand-in for JEI's IFocusGroup: the ingredients a recipe lookup focuses on; the stand-in looks up without focus.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() {};
}
