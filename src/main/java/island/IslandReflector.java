/*
 * Resolves once, by name through the given class loader, a set of methods, one field and one
 * layout id, so later code can use them reflectively without repeating the lookups. Any missing
 * class, method or field makes the constructor throw, so an instance exists only when every handle
 * resolved.
 */
package island;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 管岛化反射工具
 */
public final class IslandReflector {
    /**
     * Found with getMethod, so each getter must be public and take no arguments; it may be
     * inherited.
     */
    public final Method mainIslandMethod;
    public final Method sideIslandMethod;
    public final Method cardIslandMethod;
    public final Method businessKeyMethod;
    public final Method sourcePackageNameMethod;
    public final Method landingInfoPackageNameMethod;
    public final Method rightTemplateMethod;
    public final Method generateRightIslandViewMethod;

    /**
     * Value of the static int field main_island_layout_right on the nested R$id class, read with
     * getInt(null).
     */
    public final int mainIslandLayoutRightId;

    /**
     * getDeclaredField finds mMusicAnimView only when it is declared on the right template class
     * itself, not on a superclass.
     */
    public final Field musicAnimViewField;

    public IslandReflector(ClassLoader classLoader) throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException {

        Class<?> atomIslandDisplayControllerClass = classLoader.loadClass("com.vivo.island.data.AtomIslandDisplayController");

        mainIslandMethod = atomIslandDisplayControllerClass.getMethod("getMainIsland");

        sideIslandMethod = atomIslandDisplayControllerClass.getMethod("getSideIsland");

        cardIslandMethod = atomIslandDisplayControllerClass.getMethod("getCardIsland");

        Class<?> atomIslandsBeanClass = classLoader.loadClass("com.vivo.island.data.AtomIslandsBean");

        businessKeyMethod = atomIslandsBeanClass.getMethod("getBusinessKey");

        sourcePackageNameMethod = atomIslandsBeanClass.getMethod("getSourcePackageName");

        landingInfoPackageNameMethod = atomIslandsBeanClass.getMethod("getLandingInfoPackageName");

        rightTemplateMethod = atomIslandsBeanClass.getMethod("getRightTemplate");

        Class<?> capsuleContentViewClass = classLoader.loadClass("com.vivo.island.view.CapsuleContentView");

        // The parameter type is loaded from the same class loader so it matches the declared
        // signature.
        generateRightIslandViewMethod = atomIslandsBeanClass.getMethod("generateRightIslandView", capsuleContentViewClass, boolean.class);

        Class<?> rIdClass = classLoader.loadClass("com.vivo.island.R$id");
        mainIslandLayoutRightId = rIdClass.getField("main_island_layout_right").getInt(null);

        Class<?> atomMainIslandRightTemplateClass = classLoader.loadClass("com.vivo.island.template.AtomMainIslandRightTemplate");

        musicAnimViewField = atomMainIslandRightTemplateClass.getDeclaredField("mMusicAnimView");
        // Lets later get and set calls reach the field even though it may be private.
        musicAnimViewField.setAccessible(true);
    }
}
