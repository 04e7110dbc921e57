/*
 * Contract for checking an ItemDefinition; DefaultItemDefinitionValidator implements it with an
 * empty validate.
 */
package me.valravan.custom.item.abstraction.definition;

public interface ItemDefinitionValidator {
    void validate(ItemDefinition definition);
}
